/*
 * Robolectric UI tests for buying skills: ordering from the skill details and paying from the gold
 * balance, following, chatting and gifting, and the full life of an order with refusal, appeal,
 * confirmation and comment. Orders are placed and advanced partly through raw API calls and partly
 * through the order list screen. The shared field shown carries the matched list row from orders,
 * which finds it, to act, which taps a button on it, so act must run only after orders or a
 * waitUntil has set it. Balances are checked directly on backend.skills after each payment step.
 */
package com.zenroto.shitoudianjing.skills;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserCommentActivity;
import com.zenroto.shitoudianjing.activity.user.UserComplaintActivity;
import com.zenroto.shitoudianjing.activity.user.UserOrderActivity;
import com.zenroto.shitoudianjing.activity.user.UserSkillDetailsActivity;
import com.zenroto.shitoudianjing.activity.user.UserSkillDownOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Skill details, placing an order paid from the balance, the order states, comments and appeals. */
public class OrderTest extends SkillsTestCase {

    /**
     * Tapping order opens the password popup, whose field is expected to be child 1 of its content
     * view. Setting the text is the only submit action, so the popup must react to typed input.
     * Toasts are reset first so waitForToast sees only the answer to this payment.
     */
    private static void payWith(Activity order, String pwd) {
        click(order, R.id.tv_immedi_order);
        PopupWindow popup = shadowOf((android.app.Application) app()).getLatestPopupWindow();
        EditText field = (EditText) ((android.view.ViewGroup) popup.getContentView()).getChildAt(1);
        ShadowToast.reset();
        field.setText(pwd);
        idle();
    }

    @Test
    public void aBuyerOrdersFromTheSkillDetailsPayingFromTheBalanceWithThePayPassword() throws Exception {
        Who seller = user("陪玩");
        String skill = seller(seller, "30");
        Who buyer = user("老板");
        backend.skills.fund(buyer.id, 100, PAY_PWD);
        login(buyer);
        // Port 1 on the loopback address refuses connections, so the first load fails fast.
        System.setProperty("backend.url", "http://127.0.0.1:1/"); // no network: the first load fails, a tap loads again
        UserSkillDetailsActivity details = launch(UserSkillDetailsActivity.class,
                new Intent(app(), UserSkillDetailsActivity.class).putExtra("userSkillID", skill));
        String failed = app().getString(R.string.zenvirix_net_error);
        waitUntil(() -> find(details.getWindow().getDecorView(), failed, false) != null);
        // Restoring the real URL before the tap lets the retry load the skill.
        System.setProperty("backend.url", backend.getUrl());
        ((View) find(details.getWindow().getDecorView(), failed, false).getParent()).performClick();
        waitUntil(() -> "陪玩".contentEquals(details.<TextView>findViewById(R.id.tv_skill_details_skiller_name).getText()));
        assertEquals("唱歌", details.<TextView>findViewById(R.id.tv_skill_details_skill_name).getText().toString());
        click(details, R.id.iv_skill_details_down_order);
        UserSkillDownOrderActivity order = (UserSkillDownOrderActivity) follow(details);
        TextView total = order.findViewById(R.id.tv_total_price);
        // One unit at the skill price of 30 gives a total starting with "30".
        waitUntil(() -> total.getText().toString().startsWith("30"));

        click(order, R.id.tv_immedi_order);
        // Ordering before a time is chosen is refused with the toast below.
        assertEquals(app().getString(R.string.please_choose_time), waitForToast());
        click(order, R.id.tv_skill_order_select_time);
        List<NumberPicker> wheels = wheels(); // month, day, hour, minute
        Calendar now = Calendar.getInstance();
        // Before 23:00 the hour wheel moves to the next hour. Otherwise the month wheel moves
        // forward one, wrapping 12 to 1 (12 % 12 + 1 = 1, 5 % 12 + 1 = 6), so the chosen time
        // stays in the future.
        if (now.get(Calendar.HOUR_OF_DAY) < 23) wheels.get(2).setValue(now.get(Calendar.HOUR_OF_DAY) + 1);
        else wheels.get(0).setValue(wheels.get(0).getValue() % 12 + 1);
        press(app().getString(android.R.string.ok));
        assertTrue(order.<TextView>findViewById(R.id.tv_skill_order_select_time).getText().length() > 0);
        click(order, R.id.tv_skill_num_add);
        // Two units at 30 make the total 60.
        assertTrue(total.getText().toString().startsWith("60"));

        payWith(order, "654321");
        assertEquals("支付密码错误", waitForToast());
        payWith(order, PAY_PWD);
        assertEquals("下单成功", waitForToast());
        assertEquals(UserOrderActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        // 100 funded minus 60 paid leaves 40.
        assertEquals(40, backend.skills.gold(buyer.id));

        UserSkillDownOrderActivity again = (UserSkillDownOrderActivity) launch(UserSkillDownOrderActivity.class,
                new Intent(app(), UserSkillDownOrderActivity.class).putExtra("userSkillID", skill));
        waitUntil(() -> again.<TextView>findViewById(R.id.tv_total_price).getText().length() > 0);
        // The time wheel is skipped here. The label is filled so the time check passes, and the
        // chooseDate field, set by reflection to a day later (86_400_000 ms), is the value
        // submitted.
        again.<TextView>findViewById(R.id.tv_skill_order_select_time).setText("12-31 23:59");
        setField(again, "chooseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 86_400_000L));
        // Two units cost 60, more than the 40 left, so the payment is refused and the balance must
        // stay at 40.
        click(again, R.id.tv_skill_num_add);
        payWith(again, PAY_PWD);
        assertEquals("金币余额不足", waitForToast());
        assertEquals(40, backend.skills.gold(buyer.id));
    }

    @Test
    public void fromTheSkillDetailsABuyerFollowsTheSellerOpensAChatAndSendsAGift() throws Exception {
        Who seller = user("歌手");
        String skill = seller(seller, "30");
        Who fan = user("听众");
        paidTopUp(fan.token, fan.id, "5"); // 60 diamonds
        login(fan);
        // The preference is written before the screen is launched, so it is already present when
        // the details screen starts.
        com.zenvirix.util.SharedPreferencesUtils.saveInfo(app(),
                com.zenroto.shitoudianjing.constant.SharedPreferencesConstant.USER_RONG_ERROR_INFO, "login_success");
        Intent intent = new Intent(app(), UserSkillDetailsActivity.class).putExtra("userSkillID", skill);
        UserSkillDetailsActivity details = launch(UserSkillDetailsActivity.class, intent);
        waitUntil(() -> "歌手".contentEquals(details.<TextView>findViewById(R.id.tv_skill_details_skiller_name).getText()));

        click(details, R.id.iv_skill_details_skill_follow);
        assertEquals(app().getString(R.string.follow_success), waitForToast());
        // The backend is asked directly for the relation, and right after a follow the test
        // expects isFollow to read "0".
        assertEquals("0", call(fan, "POST", "userrelation", "userID", fan.id, "reciveUserID", seller.id)
                .getAsJsonObject("result").get("isFollow").getAsString());
        // A fresh launch loads the followed state, so the next tap asks to unfollow and needs the
        // confirm press.
        UserSkillDetailsActivity again = launch(UserSkillDetailsActivity.class, intent);
        waitUntil(() -> "歌手".contentEquals(again.<TextView>findViewById(R.id.tv_skill_details_skiller_name).getText()));
        click(again, R.id.iv_skill_details_skill_follow);
        press(app().getString(R.string.sure));
        assertEquals(app().getString(R.string.cancle_follow), waitForToast());

        click(again, R.id.iv_skill_details_chart);
        Intent chat = shadowOf(again).getNextStartedActivity();
        // The title is the seller's name, 歌手, percent-encoded as UTF-8 in the conversation URI.
        assertEquals("rong://" + app().getPackageName() + "/conversation/private?targetId=" + seller.id + "&title=%E6%AD%8C%E6%89%8B",
                chat.getData().toString());

        click(again, R.id.iv_skill_details_gift);
        PopupWindow window = giveTheTenDiamondGift();
        assertEquals("赠送成功", waitForToast());
        assertTrue(!window.isShowing());
        // The 60 bought diamonds minus the 10-diamond gift leave 50.
        assertEquals("50", call(fan, "POST", "userwallet", "userID", fan.id).getAsJsonObject("result").get("userDiamondsFees").getAsString());
        assertEquals("2", call(seller, "POST", "usergiftbacklist", "userID", seller.id, "page", "1", "pageSize", "10")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("giftID").getAsString());
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so the field must be declared there
     * and not in a superclass, or NoSuchFieldException is thrown.
     */
    private static void setField(Object o, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** The row of the orders tab (0 placed, 1 received) whose state reads the string, or null. */
    private static View row(UserOrderActivity orders, int tab, int state) {
        // The fragment at index tab is the one for that tab. Its view is null until it is created,
        // so this returns null and the caller keeps polling.
        Fragment f = orders.getSupportFragmentManager().getFragments().get(tab);
        return f.getView() == null ? null : row(f.getView(), app().getString(state));
    }

    /**
     * Depth-first search for the row whose state text matches. A view counts as a row only when it
     * is a direct child of an AdapterView or RecyclerView. Higher up, findViewById would return
     * the first row's state view, not this view's own. The first matching row in child order is
     * returned, or null when the subtree has no state view.
     */
    private static View row(View v, String state) {
        TextView t = v.findViewById(R.id.tv_user_order_state);
        if (t == null) return null;
        if (t.getParent() != null && v.getParent() instanceof android.view.ViewGroup && state.contentEquals(t.getText())
                && (v.getParent() instanceof android.widget.AdapterView || v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View r = row(((android.view.ViewGroup) v).getChildAt(i), state);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * One-element array so the waitUntil lambdas can store the found row, which a local variable
     * captured by a lambda cannot take. It holds the row found last.
     */
    private View[] shown = new View[1];

    /**
     * A fresh login and launch makes the list reload, and the wait ends once a row in the given
     * state appears on the tab.
     */
    private UserOrderActivity orders(Who w, int tab, int state) {
        login(w);
        UserOrderActivity orders = launch(UserOrderActivity.class, null);
        waitUntil(() -> (shown[0] = row(orders, tab, state)) != null);
        return orders;
    }

    /**
     * Taps the button on the row stored last, runs the main looper so the click's request starts,
     * then waits for the toast that answers it.
     */
    private void act(int button, String toast) {
        ShadowToast.reset();
        shown[0].findViewById(button).performClick();
        idle();
        assertEquals(toast, waitForToast());
    }

    @Test
    public void anOrderGoesFromAcceptanceToACommentAndTheSellerIsPaidOnlyWhenTheBuyerConfirms() throws Exception {
        Who seller = user("卖家");
        String skill = seller(seller, "20");
        Who buyer = user("买家");
        backend.skills.fund(buyer.id, 100, PAY_PWD);
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 3_600_000L);
        // Two identical 20-gold orders bring the buyer down to 60. One will be refused and the
        // other carried through.
        for (int i = 0; i < 2; i++) {
            ok(call(buyer, "PUT", "skillorderinfoadd", "userSkillID", skill, "userID", buyer.id, "reciveUserID", seller.id,
                    "orderStartTime", start, "buyNumber", "1", "payPwd", md5(md5(PAY_PWD))));
        }
        UserOrderActivity sold = orders(seller, 1, R.string.wait_receive_order);
        // The refused order's 20 is refunded: 60 + 20 = 80.
        act(R.id.tv_user_order_opear_1, "已拒绝，金币已退回");
        assertEquals(80, backend.skills.gold(buyer.id));
        UserOrderActivity reloaded = sold; // the refused order's row, recycled for the waiting one, shows its accept button
        waitUntil(() -> (shown[0] = row(reloaded, 1, R.string.already_refuse)) != null);
        // The adapter is asked to draw the waiting order's position into the refused row's view.
        // The accept button must be visible again, so the adapter has to reset visibility when it
        // reuses a view.
        android.widget.ListView list = (android.widget.ListView) shown[0].getParent();
        View recycled = list.getAdapter().getView(list.getPositionForView(row(reloaded, 1, R.string.wait_receive_order)), shown[0], list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_user_order_opear_2).getVisibility());
        sold = orders(seller, 1, R.string.wait_receive_order);
        act(R.id.tv_user_order_opear_2, "已接单");

        UserOrderActivity placed = orders(buyer, 0, R.string.already_receive_order);
        act(R.id.tv_user_order_opear_1, "订单已开始");
        sold = orders(seller, 1, R.string.wait_skiller_sure_complent);
        act(R.id.tv_user_order_opear_1, "已确认完成，等待对方确认");
        // The seller has marked the order served, but nothing is paid until the buyer confirms.
        assertEquals(0, backend.skills.gold(seller.id));

        placed = orders(buyer, 0, R.string.wait_user_sure_complent);
        // On a row waiting for the buyer, the second button opens the appeal screen.
        shown[0].findViewById(R.id.tv_user_order_opear_2).performClick();
        UserComplaintActivity appeal = (UserComplaintActivity) follow(placed);
        click(appeal, R.id.tv_skill_complaint_submit);
        // An empty appeal is refused with the same prompt as an empty comment.
        assertEquals(app().getString(R.string.please_input_comment_content), waitForToast());
        type(appeal, R.id.et_skill_complaint, "没有按时开始");
        click(appeal, R.id.tv_skill_complaint_submit);
        assertEquals("申诉已提交，请等待处理", waitForToast());
        shown[0].findViewById(R.id.tv_user_order_opear_1).performClick();
        // No toast is awaited here, so the loop idles about 300 ms (30 × 10 ms) to let the confirm
        // request finish before the balance is read.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
        // After the buyer's confirm tap on the appealed order, the seller is still expected to
        // hold 0.
        assertEquals(0, backend.skills.gold(seller.id));

        // A new buyer gives an order with no appeal. It is moved to served through the API with
        // the same accept, start and served codes (1, 3, 6).
        Who other = user("另一个");
        backend.skills.fund(other.id, 100, PAY_PWD);
        ok(call(other, "PUT", "skillorderinfoadd", "userSkillID", skill, "userID", other.id, "reciveUserID", seller.id,
                "orderStartTime", start, "buyNumber", "1", "payPwd", md5(md5(PAY_PWD))));
        String second = call(other, "GET", "orderlist", "userID", other.id, "page", "1", "pageSize", "15", "changeType", "1")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("skillOrderID").getAsString();
        ok(call(seller, "POST", "orderedit", "skillOrderID", second, "changeType", "1"));
        ok(call(other, "POST", "orderedit", "skillOrderID", second, "changeType", "3"));
        ok(call(seller, "POST", "orderedit", "skillOrderID", second, "changeType", "6"));
        placed = orders(other, 0, R.string.wait_user_sure_complent);
        act(R.id.tv_user_order_opear_1, "已确认完成");
        // Confirming the order without an appeal pays the seller its 20.
        assertEquals(20, backend.skills.gold(seller.id));

        placed = orders(other, 0, R.string.wait_comment);
        shown[0].findViewById(R.id.tv_user_order_opear_1).performClick();
        UserCommentActivity comment = (UserCommentActivity) follow(placed);
        click(comment, R.id.tv_skill_comment_submit);
        assertEquals(app().getString(R.string.please_input_comment_content), waitForToast());
        type(comment, R.id.et_skill_comment, "很好听");
        click(comment, R.id.tv_skill_comment_submit);
        assertEquals("评价成功", waitForToast());
        // The comment is read back from the skill's model, where the newest comment is expected
        // first in commentList.
        assertEquals("很好听", call(other, "GET", "userskillgetmodel", "userSkillID", skill, "userID", other.id, "page", "1", "pageSize", "15")
                .getAsJsonObject("result").getAsJsonArray("commentList").get(0).getAsJsonObject().get("commentContent").getAsString());
        orders(buyer, 0, R.string.wait_user_sure_complent); // the appealed order still waits for the buyer
    }

    /**
     * The hex digest is built with two lowercase digits per byte, giving 32 characters. The tests
     * apply it twice to the pay password.
     */
    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
