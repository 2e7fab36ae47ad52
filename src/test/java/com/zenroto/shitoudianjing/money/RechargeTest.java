/*
 * Drives recharge through the app screens and the backend API. A helper walks from the wallet to
 * the pay page, and each test then checks the credited balances with balances and, where a payment
 * went through, the bill screen. PaySwitch.paid decides whether a payment goes through. Tests that
 * need a settled payment switch it on, and the base class switches it off again after every test.
 */
package com.zenroto.shitoudianjing.money;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserBillDetailsActivity;
import com.zenroto.shitoudianjing.activity.user.UserPayActivity;
import com.zenroto.shitoudianjing.activity.user.UserShoppingRechargeActivity;
import com.zenroto.shitoudianjing.activity.user.UserWalletActivity;

import org.junit.Test;

import billing.PaySwitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet, top-up through the billing stand-in, and the bill. */
public class RechargeTest extends MoneyTestCase {

    /** From the wallet's gold "recharge" to the pay page of the 300-gold package. */
    private UserPayActivity payPageFor300Gold() throws Exception {
        // Waiting for "0" gold makes sure the wallet has loaded before its recharge entry is
        // clicked; a user who already has gold would never match, so callers use a fresh user.
        UserWalletActivity wallet = launch(UserWalletActivity.class, null);
        waitUntil(() -> "0".equals(((TextView) wallet.findViewById(R.id.fl_user_wallet_goldCoin_number)).getText().toString()));
        click(wallet, R.id.fl_user_wallet_goldCoin_recharge);
        Activity recharge = follow(wallet);
        assertTrue(recharge instanceof UserShoppingRechargeActivity);
        // The 300-gold row leads to a pay page priced 30, which the wait below checks before the
        // page is handed back.
        clickText(recharge, "300");
        UserPayActivity pay = (UserPayActivity) follow(recharge);
        waitUntil(() -> "30".equals(((TextView) pay.findViewById(R.id.tv_recharge_money)).getText().toString()));
        return pay;
    }

    @Test
    public void walletShowsBalances() throws Exception {
        User me = user("13800000001", "Ann", true);
        // Option 2 credits 300 gold and option 5 credits 60 diamonds, the two numbers the wallet
        // must show.
        paidTopUp(me, "2");
        paidTopUp(me, "5");
        UserWalletActivity wallet = launch(UserWalletActivity.class, null);
        TextView gold = wallet.findViewById(R.id.fl_user_wallet_goldCoin_number);
        waitUntil(() -> "300".equals(gold.getText().toString()));
        assertEquals("60", ((TextView) wallet.findViewById(R.id.fl_user_wallet_diamonds_number)).getText().toString());
    }

    @Test
    public void topUpNotPaidCreditsNothing() throws Exception {
        User me = user("13800000001", "Ann", true);
        UserPayActivity pay = payPageFor300Gold();
        // With PaySwitch off, both the default pay method and the WeChat radio button end in the
        // failure toast and leave the page open.
        click(pay, R.id.tv_recharge_pay);
        assertEquals(app().getString(R.string.recharge_failed_tip), waitForToast());
        pay.<android.widget.RadioButton>findViewById(R.id.rb_recharge_pay_wei).setChecked(true);
        click(pay, R.id.tv_recharge_pay);
        assertEquals(app().getString(R.string.recharge_failed_tip), waitForToast());
        assertFalse(pay.isFinishing());
        assertArrayEquals(new long[]{0, 0}, balances(me));
        // No paid order means no recharge record, and the list answers code 101 instead of the 100
        // that successful calls return.
        assertEquals(101, call(me.token, "rechargerecordlist", "userID", me.id, "mark", "1").get("code").getAsInt());
    }

    @Test
    public void paidTopUpCreditsOnceAndShowsInTheBill() throws Exception {
        User me = user("13800000001", "Ann", true);
        UserPayActivity pay = payPageFor300Gold();
        // Switching to paid before the click lets the WeChat payment settle, so the page finishes
        // and 300 gold is credited.
        PaySwitch.paid(true);
        pay.<android.widget.RadioButton>findViewById(R.id.rb_recharge_pay_wei).setChecked(true);
        click(pay, R.id.tv_recharge_pay);
        assertEquals(app().getString(R.string.recharge_success_tip), waitForToast());
        assertTrue(pay.isFinishing());
        assertArrayEquals(new long[]{300, 0}, balances(me));
        // mark 1 and pageIndex 1 open the bill on its second page, checked through the ViewPager
        // below; the row must show the WeChat recharge label and gold change type 1.
        Intent intent = new Intent(app(), UserBillDetailsActivity.class).putExtra("mark", "1").putExtra("pageIndex", 1);
        UserBillDetailsActivity bill = launch(UserBillDetailsActivity.class, intent);
        waitUntil(() -> texts(bill).contains(app().getString(R.string.wechart_recharge)));
        waitUntil(() -> texts(bill).contains(app().getString(R.string.gold_change_type_1)));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) bill.findViewById(R.id.vp_bill_details)).getCurrentItem());
    }

    @Test
    public void ordersAreCheckedAndCreditedOnce() throws Exception {
        User me = user("13800000001", "Ann", false), other = user("13800000002", "Bob", false);
        // Option 5 is priced 6, so the cashier refuses 0.01 as a wrong amount and answers another
        // user's token as if the order did not exist.
        String sn = call(me.token, "userrecharge", "userID", me.id, "rechargeSetID", "5", "phoneType", "1")
                .getAsJsonObject("result").get("rechargeSN").getAsString();
        assertEquals("支付金额不符", call(me.token, "hybridpaycashier", "order_sn", sn, "pay_type", "2", "pay_mark", "1",
                "pay_amount", "0.01").get("msg").getAsString());
        assertEquals("订单不存在", call(other.token, "hybridpaycashier", "order_sn", sn, "pay_type", "2", "pay_mark", "1",
                "pay_amount", "6").get("msg").getAsString());
        String order = call(me.token, "hybridpaycashier", "order_sn", sn, "pay_type", "2", "pay_mark", "1",
                "pay_amount", "6").getAsJsonObject("result").get("alipay_result").getAsString();
        // Before the switch PayStandIn.pay returns false and nothing is credited. After it, paying
        // the same order twice still adds 60 diamonds only once, and a new cashier call with
        // another pay type reports the order as already paid.
        assertFalse(billing.PayStandIn.pay("alipay", order));
        assertArrayEquals(new long[]{0, 0}, balances(me));
        PaySwitch.paid(true);
        billing.PayStandIn.pay("alipay", order);
        billing.PayStandIn.pay("alipay", order);
        assertArrayEquals(new long[]{0, 60}, balances(me));
        assertEquals("订单已支付", call(me.token, "hybridpaycashier", "order_sn", sn, "pay_type", "3", "pay_mark", "1",
                "pay_amount", "6").get("msg").getAsString());
        // An option ID the backend does not have is refused with code 101.
        assertEquals(101, call(me.token, "userrecharge", "userID", me.id, "rechargeSetID", "99", "phoneType", "1")
                .get("code").getAsInt());
    }
}
