/*
 * Drives withdrawals through the screens and the backend API. It covers adding and deleting
 * withdrawal accounts, choosing one, the amount checks, the records list and the income details.
 * Screens that return a result are chained with handBack, because the result has to be handed from
 * the finished screen to the one that started it. Gold and diamonds both turn into money at 10 per
 * yuan, so 300 gold is 30.00 and 60 diamonds is 6.
 */
package com.zenroto.shitoudianjing.money;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserAccountAddActivity;
import com.zenroto.shitoudianjing.activity.user.UserAccountManagementActivity;
import com.zenroto.shitoudianjing.activity.user.UserReceiveAndPayDetailActivity;
import com.zenroto.shitoudianjing.activity.user.UserWithdrawActivity;
import com.zenroto.shitoudianjing.activity.user.UserWithdrawRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal accounts, withdrawals and their records, income details. */
public class WithdrawTest extends MoneyTestCase {

    /** Returns the result the finished screen set to the screen that started it. */
    private static void handBack(Activity from, Activity to) {
        // Takes the start-for-result recorded on from and feeds it the result code and intent that
        // to set before finishing. idle then lets the starter finish handling the result before
        // the test goes on.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        ShadowActivity done = shadowOf(to);
        shadowOf(from).receiveResult(started.intent, done.getResultCode(), done.getResultIntent());
        idle();
    }

    /** Adds a bank card through the add screen opened from the account list. */
    private void addBankCard(UserAccountManagementActivity list, User me, String card, boolean isDefault) throws Exception {
        // The top bar's more text opens the add screen.
        list.topViewManager().moreTextView().performClick();
        UserAccountAddActivity add = (UserAccountAddActivity) follow(list);
        click(add, R.id.tv_info_account_gaincode);
        // The code button sends a type 21 code and shows a toast. Waiting for that toast first
        // keeps it from being mistaken for the add result below.
        waitForToast();
        type(add, R.id.ed_info_account_code, backend.lastCode(me.phone, "21"));
        type(add, R.id.ed_info_account_account, card);
        type(add, R.id.ed_info_account_name, "Ann");
        type(add, R.id.ed_info_account_bankname, "Bank");
        type(add, R.id.ed_info_account_openname, "Branch");
        // Only a card added with this box checked becomes the default, which the list then labels
        // and refuses to delete.
        add.<CheckBox>findViewById(R.id.cb_info_account_static).setChecked(isDefault);
        click(add, R.id.tv_info_account_add);
        assertEquals("添加成功", waitForToast());
        assertTrue(add.isFinishing());
        handBack(list, add);
    }

    @Test
    public void withdrawGoldToANewBankCard() throws Exception {
        User me = user("13800000001", "Ann", true);
        paidTopUp(me, "2"); // 300 gold = 30 yuan
        UserWithdrawActivity withdraw = launch(UserWithdrawActivity.class,
                new Intent(app(), UserWithdrawActivity.class).putExtra("changeType", "2"));
        TextView able = withdraw.findViewById(R.id.tv_withdraw_money_able);
        // 300 gold at 10 per yuan shows 30.00 as withdrawable, and confirming with no account
        // chosen only shows a toast.
        waitUntil(() -> able.getText().toString().equals(String.format(app().getString(R.string.withdraw_able_money), "30.00")));
        click(withdraw, R.id.tv_withdraw_sure);
        assertEquals(app().getString(R.string.select_withdraw_type), waitForToast());

        click(withdraw, R.id.tv_withdraw_check_account);
        UserAccountManagementActivity list = (UserAccountManagementActivity) follow(withdraw);
        addBankCard(list, me, "6222020000000001", true);
        addBankCard(list, me, "6222020000000002", false);
        String second = String.format(app().getString(R.string.user_account), "6222020000000002");
        waitUntil(() -> texts(list).contains(second));
        // Only the first card was added as the default, so the label appears exactly once.
        assertEquals(1, java.util.Collections.frequency(texts(list), "默认")); // the first card's label
        // the default card stays; the other one goes after a confirmation
        String delete = app().getString(R.string.delete_for_friend);
        android.widget.ListView rows = list.getPageListView();
        org.robolectric.shadows.ShadowToast.reset();
        // The second card sits in the first row after the headers, so the row after it holds the
        // default card. Deleting that one is refused, while deleting the first row removes the
        // second card after the dialog.
        find(rows.getChildAt(rows.getHeaderViewsCount() + 1), delete, true).performClick();
        assertEquals(app().getString(R.string.not_delete_account), waitForToast());
        org.robolectric.shadows.ShadowToast.reset();
        find(rows.getChildAt(rows.getHeaderViewsCount()), delete, true).performClick();
        clickDialog(app().getString(R.string.sure));
        assertEquals("删除成功", waitForToast());
        waitUntil(() -> !texts(list).contains(second));

        // Tapping a card selects it and closes the list, and handBack carries the choice to the
        // withdraw screen.
        clickText(list, String.format(app().getString(R.string.user_account), "6222020000000001"));
        assertTrue(list.isFinishing());
        handBack(withdraw, list);
        // An amount above the withdrawable 30.00 is replaced with 30.00. An empty amount and "."
        // are refused with different toasts.
        type(withdraw, R.id.et_withdraw_apply_money, "50");
        assertEquals("30.00", ((TextView) withdraw.findViewById(R.id.et_withdraw_apply_money)).getText().toString());
        type(withdraw, R.id.et_withdraw_apply_money, "");
        click(withdraw, R.id.tv_withdraw_sure);
        assertEquals(app().getString(R.string.input_withdraw_money), waitForToast());
        type(withdraw, R.id.et_withdraw_apply_money, ".");
        click(withdraw, R.id.tv_withdraw_sure);
        assertEquals("请输入正确的提现金额", waitForToast());
        // 12.5 yuan takes 125 gold, which leaves 175. The new record shows the card and the
        // in-progress status.
        type(withdraw, R.id.et_withdraw_apply_money, "12.5");
        click(withdraw, R.id.tv_withdraw_sure);
        assertEquals("提现申请已提交", waitForToast());
        assertTrue(withdraw.isFinishing());
        assertArrayEquals(new long[]{175, 0}, balances(me));

        UserWithdrawRecordActivity records = launch(UserWithdrawRecordActivity.class, null);
        waitUntil(() -> texts(records).contains("6222020000000001"));
        assertTrue(texts(records).contains(app().getString(R.string.dealing)));
    }

    @Test
    public void withdrawalLimits() throws Exception {
        User me = user("13800000001", "Ann", false);
        paidTopUp(me, "5"); // 60 diamonds = 6 yuan
        call(me.token, "verifycodebytel", "user_tel", me.phone, "verify_code_type", "21");
        String code = backend.lastCode(me.phone, "21");
        // The account is added through the API with a type 21 code, and its ID is used by every
        // withdrawal below.
        String account = call(me.token, "useraccountadd", "userAccount", "a@b.c", "userID", me.id, "accountType", "1",
                "cardMaster", "Ann", "isDefault", "0", "verifyCode", code, "paymentImg", "x.png")
                .getAsJsonObject("result").get("userAccountID").getAsString();
        // Each row is amount, changeType and refusal: below the 1 yuan minimum, above the 6 yuan
        // available, gold when none is held, three decimals, and text that is not a number.
        String[][] refused = {
                {"0.5", "1", "单笔最低提现1元"},
                {"6.01", "1", "可提现余额不足"},
                {"3", "2", "可提现余额不足"},        // changeType 2 is gold: none
                {"1.001", "1", "提现金额最多两位小数"},
                {"abc", "1", "请输入正确的提现金额"},
        };
        for (String[] r : refused) {
            JsonObject reply = call(me.token, "addwithdrawals", "userAccountID", account, "userID", me.id,
                    "changeType", r[1], "withdrawalAmount", r[0]);
            // The amount is the assertion message, so a failure shows which row broke.
            assertEquals(r[0], r[2], reply.get("msg").getAsString());
        }
        // An account ID the user does not have is refused as no account chosen. Withdrawing all 6
        // yuan then succeeds and empties the diamonds.
        assertEquals("请选择提现账户", call(me.token, "addwithdrawals", "userAccountID", "999", "userID", me.id,
                "changeType", "1", "withdrawalAmount", "1").get("msg").getAsString());
        assertEquals(100, call(me.token, "addwithdrawals", "userAccountID", account, "userID", me.id,
                "changeType", "1", "withdrawalAmount", "6").get("code").getAsInt());
        assertArrayEquals(new long[]{0, 0}, balances(me));
        // a code is good for one account only
        assertEquals("验证码已失效，请重新获取", call(me.token, "useraccountadd", "userAccount", "a@b.c", "userID", me.id,
                "accountType", "1", "cardMaster", "Ann", "isDefault", "0", "verifyCode", code,
                "paymentImg", "x.png").get("msg").getAsString());
    }

    @Test
    public void incomeDetailsListGiftsAndRedEnvelopes() throws Exception {
        User me = user("13800000001", "Ann", true), fan = user("13800000002", "Bob", false);
        paidTopUp(fan, "6");
        assertTrue(backend.giveGift(fan.id, me.id, "2", 3));
        assertTrue(backend.redEnvelope(fan.id, me.id, "Room", 25));
        UserReceiveAndPayDetailActivity income = launch(UserReceiveAndPayDetailActivity.class, null);
        // Three gifts at 10 each show as +30 and the envelope as +25. Ann then holds 55 diamonds
        // and Bob holds 300 - 55 = 245.
        waitUntil(() -> texts(income).contains("+30") && texts(income).contains("+25"));
        assertTrue(texts(income).contains(app().getString(R.string.gift_receive)));
        assertTrue(texts(income).contains(app().getString(R.string.red_envelopes_receive)));
        assertArrayEquals(new long[]{0, 55}, balances(me));
        assertArrayEquals(new long[]{0, 300 - 55}, balances(fan));
    }
}
