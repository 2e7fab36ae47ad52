/*
 * Exercises the shop, backpack, VIP center, gift and red-envelope records, rankings and daily
 * sign-in, mixing screen steps with direct backend calls. Each test registers fresh users, funds
 * them through paidTopUp, and then checks both what the screens show and what the wallet call
 * reports. Every expected number follows from the prices the tests spell out. Popup windows are
 * read through the application's shadow, and results of screens started for a result are delivered
 * by hand.
 */
package com.zenroto.shitoudianjing.money;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.OpenVipActivity;
import com.zenroto.shitoudianjing.activity.VipCenterActivity;
import com.zenroto.shitoudianjing.activity.user.UserPackageActivity;
import com.zenroto.shitoudianjing.activity.user.UserRankingActivity;
import com.zenroto.shitoudianjing.activity.user.UserRedEnvelopesActivity;
import com.zenroto.shitoudianjing.activity.user.UserShoppingActivity;
import com.zenroto.shitoudianjing.activity.user.UserSignInActivity;
import com.zenroto.shitoudianjing.activity.user.UserTaGiftActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop, backpack, VIP, red-envelope and gift records, rankings, sign-in. */
public class ShopTest extends MoneyTestCase {

    /**
     * Casts app() so that shadowOf resolves to the Application shadow, which records the popup
     * windows the shop opens.
     */
    private static android.app.Application app0() {
        return (android.app.Application) app();
    }

    private static View popup() {
        // Fails the test unless the newest popup is still showing, then returns its content so its
        // buttons can be clicked.
        PopupWindow p = shadowOf(app0()).getLatestPopupWindow();
        assertTrue(p != null && p.isShowing());
        return p.getContentView();
    }

    @Test
    public void buyAndGiveDecorationsThenEquipAndTheBeautyNumberPage() throws Exception {
        User me = user("13800000001", "Ann", true), friend = user("13800000002", "Bob", false);
        paidTopUp(me, "2"); // 300 gold
        UserShoppingActivity shop = launch(UserShoppingActivity.class, null);
        waitUntil(() -> "300".equals(((TextView) shop.findViewById(R.id.tv_shopping_top_king_num)).getText().toString()));
        android.webkit.WebView beautyNumbers = shop.findViewById(R.id.wv_user_beauty_web);
        waitUntil(() -> shadowOf(beautyNumbers).getLastLoadedUrl() != null);
        // The beauty-number page is a WebView that must load explain/8 from the backend's own base
        // URL.
        assertEquals(backend.getUrl() + "explain/8", shadowOf(beautyNumbers).getLastLoadedUrl());
        clickText(shop, app().getString(R.string.shopping_buy));
        waitUntil(() -> shadowOf(app0()).getLatestPopupWindow() != null);
        // Buying the first offer for 7 days costs 70 gold, so 300 drops to 230.
        popup().findViewById(R.id.tv_recharge_buy).performClick(); // 7 days, 70 gold
        assertEquals("购买成功", waitForToast());
        waitUntil(() -> "230".equals(((TextView) shop.findViewById(R.id.tv_shopping_top_king_num)).getText().toString()));

        clickText(shop, app().getString(R.string.shopping_buy));
        // The earlier buy popup can still be the latest one, so this waits for a showing popup
        // that holds the give button.
        waitUntil(() -> {
            PopupWindow p = shadowOf(app0()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.tv_recharge_give) != null;
        });
        popup().findViewById(R.id.tv_recharge_give).performClick();
        idle();
        ((EditText) popup().findViewById(R.id.user_shopping_send_id)).setText(friend.accountId);
        org.robolectric.shadows.ShadowToast.reset();
        popup().findViewById(R.id.user_shopping_send_sure).performClick();
        assertEquals("赠送成功", waitForToast());
        assertArrayEquals(new long[]{160, 0}, balances(me));

        click(shop, R.id.tv_shopping_top_backage);
        UserPackageActivity pack = (UserPackageActivity) follow(shop);
        // Using the item and then cancelling it both go through a confirm dialog, and the row's
        // label flips between use and using.
        clickText(pack, app().getString(R.string.user_package_use));
        clickDialog(app().getString(R.string.sure));
        assertEquals("使用成功", waitForToast());
        waitUntil(() -> texts(pack).contains(app().getString(R.string.user_package_using)));
        clickText(pack, app().getString(R.string.user_package_using));
        clickDialog(app().getString(R.string.sure));
        assertEquals("已取消使用", waitForToast());
        waitUntil(() -> texts(pack).contains(app().getString(R.string.user_package_use)));

        // back from a recharge started here, the shop shows the new balance
        click(shop, R.id.tv_shopping_top_add);
        // The top-up screen is started for a result. The test credits 300 gold through the API and
        // hands back RESULT_OK, after which the shop must reload 160 + 300 = 460.
        ShadowActivity.IntentForResult recharge = shadowOf(shop).getNextStartedActivityForResult();
        paidTopUp(me, "2"); // 300 gold more
        shadowOf(shop).receiveResult(recharge.intent, android.app.Activity.RESULT_OK, null);
        waitUntil(() -> "460".equals(((TextView) shop.findViewById(R.id.tv_shopping_top_king_num)).getText().toString()));
    }

    @Test
    public void shopRules() throws Exception {
        User me = user("13800000001", "Ann", false), friend = user("13800000002", "Bob", false);
        // Each row is priceTimeID, changeType, pUserID and the expected refusal: buying with no
        // gold, giving to an empty account ID, giving to one's own account ID, and a price ID that
        // does not exist.
        String[][] refused = {
                {"11", "1", me.id, "金币余额不足"},
                {"11", "2", "", "请输入正确的用户ID"},
                {"11", "2", me.accountId, "不能赠送给自己"},
                {"99", "1", me.id, "请选择规格"},
        };
        for (String[] r : refused) {
            assertEquals(r[3], call(me.token, "userexchangegoods", "userID", me.id, "priceTimeID", r[0],
                    "changeType", r[1], "pUserID", r[2]).get("msg").getAsString());
        }
        // Before any purchase the package list answers 101.
        assertEquals(101, call(me.token, "usergoodspackgelist", "userID", me.id, "changeType", "1").get("code").getAsInt());
        paidTopUp(me, "4"); // 2980 gold
        // With 2980 gold the three buys cost 150, 2000 and 70, which leaves 760.
        for (String spec : new String[]{"21", "22", "11"}) { // a mount for 7 days, then for ever; a frame
            assertEquals(100, call(me.token, "userexchangegoods", "userID", me.id, "priceTimeID", spec,
                    "changeType", "1", "pUserID", me.id).get("code").getAsInt());
        }
        assertArrayEquals(new long[]{2980 - 150 - 2000 - 70, 0}, balances(me));
        com.google.gson.JsonArray mounts = call(me.token, "usergoodspackgelist", "userID", me.id, "changeType", "2")
                .getAsJsonObject("result").getAsJsonArray("goodsList");
        // Both mount purchases end up as one entry, and its expiry is the permanent one.
        assertEquals(1, mounts.size());
        assertEquals("永久", mounts.get(0).getAsJsonObject().get("expireTime").getAsString());
        // The 760 gold left is too little for VIP option 2, and the friend, who was given nothing
        // here, gets 101 for the mount list.
        assertEquals("金币余额不足", call(me.token, "addopenmemberrecordinfo", "effectiveID", "2", "userID", me.id)
                .get("msg").getAsString());
        assertEquals(101, call(friend.token, "usergoodspackgelist", "userID", friend.id, "changeType", "2").get("code").getAsInt());
    }

    @Test
    public void openVipWithGold() throws Exception {
        User me = user("13800000001", "Ann", true);
        // The 300-gold top-up pays for exactly one month, which leaves both balances at 0.
        paidTopUp(me, "2");
        VipCenterActivity center = launch(VipCenterActivity.class, null);
        waitUntil(() -> texts(center).contains(app().getString(R.string.not_open_vip)));
        click(center, R.id.tv_member_center_member);
        OpenVipActivity open = (OpenVipActivity) follow(center);
        waitUntil(() -> texts(open).contains("一个月"));
        click(open, R.id.tv_open_member_confirm);
        clickDialog(app().getString(R.string.sure));
        assertEquals("开通成功", waitForToast());
        assertTrue(open.isFinishing());
        // The VIP center started the open screen for a result. Delivering the open screen's code
        // and intent makes the center reload the expiry, one month from today.
        ShadowActivity.IntentForResult started = shadowOf(center).getNextStartedActivityForResult();
        shadowOf(center).receiveResult(started.intent, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
        String until = java.time.LocalDate.now().plusMonths(1).toString();
        waitUntil(() -> ((TextView) center.findViewById(R.id.tv_member_center_time)).getText().toString().contains(until));
        assertArrayEquals(new long[]{0, 0}, balances(me));
    }

    @Test
    public void recordsOfGiftsAndRedEnvelopesAndRankings() throws Exception {
        User me = user("13800000001", "Ann", true), fan = user("13800000002", "Bob", false);
        User cid = user("13800000003", "Cid", false), dan = user("13800000004", "Dan", false);
        user("13800000006", "Fay", false);
        // The fan's 300 diamonds pay for gift 2 at 10 each: 3 + 1 to Ann, 2 to Cid and 1 to Dan,
        // plus a 25-diamond red envelope, 95 spent in all.
        paidTopUp(fan, "6"); // 300 diamonds
        assertTrue(backend.giveGift(fan.id, me.id, "2", 3));
        assertTrue(backend.giveGift(fan.id, me.id, "2", 1));
        assertTrue(backend.giveGift(fan.id, cid.id, "2", 2));
        assertTrue(backend.giveGift(fan.id, dan.id, "2", 1));
        assertTrue(backend.redEnvelope(fan.id, me.id, "Room", 25));
        // Ann's 40 from gifts and 25 from the envelope make 65 diamonds, too few for gift 3, so
        // the backend refuses it.
        assertTrue(!backend.giveGift(me.id, fan.id, "3", 1)); // 65 diamonds do not buy a 520 gift

        UserTaGiftActivity gifts = launch(UserTaGiftActivity.class,
                new Intent(app(), UserTaGiftActivity.class).putExtra("pUserID", me.id));
        // Ann's two gifts of 3 and 1 are shown together as x4.
        waitUntil(() -> texts(gifts).contains("x4"));

        UserRedEnvelopesActivity red = launch(UserRedEnvelopesActivity.class, null);
        String noData = app().getString(R.string.zenvirix_load_state_no_data);
        // The received tab lists Bob's envelope and Ann's total. The second radio button switches
        // to the sent tab, where Ann has sent nothing.
        waitUntil(() -> texts(red).contains("Bob") && texts(red).contains(noData)); // both tabs loaded; none sent
        assertTrue(texts(red).contains("Room"));
        assertTrue(texts(red).containsAll(java.util.Arrays.asList("Ann共收到", "25钻石")));
        red.<android.widget.RadioGroup>findViewById(R.id.rg_user_red).getChildAt(1).performClick();
        waitUntil(() -> texts(red).containsAll(java.util.Arrays.asList("Ann共发出", "0钻石")));

        // charm: Ann 40, Cid 20, Dan 10 (three: no row below the top three); Bob only spent, Fay did nothing
        UserRankingActivity ranking = launch(UserRankingActivity.class, null);
        waitUntil(() -> texts(ranking).containsAll(java.util.Arrays.asList("Ann", "Cid", "Dan", "Bob")));
        assertTrue(!texts(ranking).contains("Fay") && !texts(ranking).contains(noData));
        // The spending list (mark 1) holds only Bob, with 7 gifts at 10 plus the 25 envelope,
        // which makes 95.
        com.google.gson.JsonArray wealth = call(me.token, "consumeranginglist", "mark", "1").getAsJsonArray("result");
        assertEquals(1, wealth.size());
        assertEquals("95", wealth.get(0).getAsJsonObject().get("consumeValue").getAsString());
    }

    @Test
    public void signInOnceADay() throws Exception {
        User me = user("13800000001", "Ann", true);
        UserSignInActivity sign = launch(UserSignInActivity.class, null);
        // all_sign_time_day counts the days signed, starting at 0 for a new user. After signing it
        // reads 1, and gift_sign_time_day reads 6, the same count the backend's giveGiftDayNum
        // gives.
        String none = String.format(app().getString(R.string.all_sign_time_day), "0");
        waitUntil(() -> texts(sign).contains(none));
        click(sign, R.id.iv_st_sign_sign);
        assertEquals("签到成功", waitForToast());
        assertTrue(texts(sign).contains(String.format(app().getString(R.string.all_sign_time_day), "1")));
        waitUntil(() -> texts(sign).contains(String.format(app().getString(R.string.gift_sign_time_day), "6")));
        // A second sign-in is blocked twice over: the button is disabled and the API answers that
        // today is already signed.
        assertTrue(!sign.findViewById(R.id.iv_st_sign_sign).isEnabled());
        assertEquals("今天已经签到过了", call(me.token, "addsignrecord", "userID", me.id).get("msg").getAsString());
        // The month query takes a year-month-01 string without zero padding and returns today's
        // sign record first.
        com.google.gson.JsonObject month = call(me.token, "useraddressinfolistasync", "userID", me.id,
                "timeStr", java.time.LocalDate.now().getYear() + "-" + java.time.LocalDate.now().getMonthValue() + "-01")
                .getAsJsonObject("result");
        assertEquals("1", month.get("isSign").getAsString());
        assertEquals(java.time.LocalDate.now().toString(),
                month.getAsJsonArray("signlist").get(0).getAsJsonObject().get("addTime").getAsString());
        assertEquals("6", month.get("giveGiftDayNum").getAsString());
    }

    @Test
    public void signingOnTheSeventhDayInARowEarnsTheGiftAndShowsTheServersNextCount() throws Exception {
        User me = user("13800000002", "Ann", true);
        // Six earlier sign-ins in a row leave one day to the gift. Signing today earns 10
        // diamonds, and the screen then shows the count the server sends next, 7.
        backend.signedBefore(me.id, 6);
        UserSignInActivity sign = launch(UserSignInActivity.class, null);
        waitUntil(() -> texts(sign).contains(String.format(app().getString(R.string.gift_sign_time_day), "1")));
        click(sign, R.id.iv_st_sign_sign);
        assertEquals("签到成功，获得10钻石", waitForToast());
        waitUntil(() -> texts(sign).contains(String.format(app().getString(R.string.gift_sign_time_day), "7")));
    }
}
