/*
 * Robolectric UI tests for the anchor application, from the me tab through the form and its checks
 * to review and the anchor dashboard, plus how an anchor's paid order shows in the income details.
 * Screens load and upload asynchronously, so each check polls with waitUntil or waitForToast
 * rather than reading a view once. The backend.skills calls set balances and approve reviews
 * directly, so a test reaches an approved or funded state without a review screen. The second test
 * drives the whole order lifecycle through raw API calls and uses the UI only to read the result.
 */
package com.zenroto.shitoudianjing.skills;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.user.ApplyAnchorActivity;
import com.zenroto.shitoudianjing.activity.user.UserApplyAnchorActivity;
import com.zenroto.shitoudianjing.activity.user.UserApplyAnchorResultActivity;
import com.zenroto.shitoudianjing.activity.user.UserMyIsAnchor;
import com.zenroto.shitoudianjing.user.UserTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The anchor application (intro, form with its checks, result) and the anchor dashboard, from the me tab. */
public class AnchorTest extends SkillsTestCase {

    /** Taps "next" until the form answers with the toast (uploads finish in the background). */
    private static void nextUntil(Activity form, String toast) {
        // Every poll taps next again, so the form is resubmitted until the background upload has
        // finished and validation moves on to the next missing item. getTextOfLatestToast returns
        // only the newest toast, so an older toast left on screen does not end the wait early.
        waitUntil(() -> {
            click(form, R.id.bt_apply_next);
            return toast.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Taps the me tab's cell with the label until it opens the screen of type. */
    private static Activity meTab(Activity main, int label, Class<?> type) throws ClassNotFoundException {
        // UserTestCase.opens(type) is the condition that the tapped cell must start a screen of
        // that class.
        return UserTestCase.meTab(main, label, UserTestCase.opens(type));
    }

    @Test
    public void anAnchorAppliesWithTheFormsChecksSeesTheReviewAndAfterApprovalTheDashboard() throws Exception {
        Who me = user("主播");
        // The 70 gold funded here is the figure the dashboard is expected to show after approval.
        backend.skills.fund(me.id, 70, PAY_PWD);
        login(me);
        MainActivity main = launch(MainActivity.class, null);
        Activity intro = meTab(main, R.string.user_center_user_apply_anchor, UserApplyAnchorActivity.class);
        click(intro, R.id.tv_apply_anchor_apply);
        ApplyAnchorActivity form = (ApplyAnchorActivity) follow(intro);
        // With every field empty, the name check is the first one to fail.
        click(form, R.id.bt_apply_next);
        assertEquals(app().getString(R.string.apply_anchor_name_hint), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_apply_name, "张三");
        // Seven digits is too short, so the phone check fails while the name now passes.
        type(form, R.id.et_apply_phone, "1380000");
        click(form, R.id.bt_apply_next);
        assertEquals(app().getString(R.string.apply_anchor_phone_corrent), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_apply_phone, "13800000009");
        // A 14-digit id number is refused with the literal toast below. The 18-digit one typed
        // next passes.
        type(form, R.id.et_apply_idcard, "41010519900101");
        click(form, R.id.bt_apply_next);
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_apply_idcard, "410105199001011234");
        click(form, R.id.bt_apply_next);
        assertEquals(app().getString(R.string.upload_idcard_font), ShadowToast.getTextOfLatestToast());
        click(form, R.id.iv_apply_anchor_idcard_font);
        // Picking the front image only starts an upload, so next is tapped repeatedly until
        // validation reaches the back image.
        pick(form, png());
        nextUntil(form, app().getString(R.string.upload_idcard_back));
        click(form, R.id.iv_apply_anchor_idcard_back);
        pick(form, png());
        // Once both images have uploaded, the only check left is the agreement checkbox.
        nextUntil(form, "请阅读并同意主播协议");
        form.<CheckBox>findViewById(R.id.cb_apply_select).setChecked(true);
        click(form, R.id.bt_apply_next);
        // The submit answer arrives from the network, so the toast is awaited instead of read at
        // once.
        assertEquals("提交成功，请等待审核", waitForToast());

        // follow returns the screen the form started after a successful submit.
        UserApplyAnchorResultActivity result = (UserApplyAnchorResultActivity) follow(form);
        TextView state = result.findViewById(R.id.tv_apply_result_state);
        waitUntil(() -> app().getString(R.string.apply_doing).contentEquals(state.getText()));

        // under review, 申请主播 opens the application, locked
        Activity saved = meTab(main, R.string.user_center_user_apply_anchor, ApplyAnchorActivity.class);
        // The locked form is filled from the saved application, so the name appears only after it
        // loads.
        waitUntil(() -> "张三".contentEquals(saved.<TextView>findViewById(R.id.et_apply_name).getText()));
        assertEquals(View.GONE, saved.findViewById(R.id.bt_apply_next).getVisibility());

        // Approving outside the app, then launching the result screen fresh, makes it load the new
        // state rather than reuse the one already shown.
        backend.skills.review("anchor", me.id, true, "");
        Activity approved = launch(UserApplyAnchorResultActivity.class, null);
        waitUntil(() -> app().getString(R.string.apply_pass).contentEquals(approved.<TextView>findViewById(R.id.tv_apply_result_state).getText()));
        assertEquals(R.drawable.anchor_examine_pass,
                shadowOf(approved.<android.widget.ImageView>findViewById(R.id.iv_apply_result_state).getDrawable()).getCreatedFromResId());
        Activity dashboard = meTab(main, R.string.user_center_user_anchor, UserMyIsAnchor.class);
        TextView coins = dashboard.findViewById(R.id.tv_my_is_anchor_coin_number);
        // contains is used because the dashboard may format the balance with more text around the
        // number.
        waitUntil(() -> coins.getText().toString().contains("70"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tv_my_is_anchor_my_room).getVisibility());
    }

    @Test
    public void anOrderConfirmedByTheBuyerShowsAsIncomeInTheAnchorsReceiveAndPayDetails() throws Exception {
        Who me = user("主播");
        String skill = seller(me, "20");
        // The application is made through the API rather than the form, with authID 0 and two
        // uploaded images. Approving it next makes this user an anchor.
        ok(call(me, "POST", "editanchorauthinfoasync", "authID", "0", "userID", me.id, "userName", "张三", "userTel", "13800000009",
                "idCard", "410105199001011234", "frontCard", upload(me, "f.png"), "backCard", upload(me, "b.png")));
        backend.skills.review("anchor", me.id, true, "");
        Who buyer = user("老板");
        backend.skills.fund(buyer.id, 100, PAY_PWD);
        // The start time is one hour ahead (3_600_000 ms). The pay password is MD5-hashed twice,
        // the same way the order tests send it.
        ok(call(buyer, "PUT", "skillorderinfoadd", "userSkillID", skill, "userID", buyer.id, "reciveUserID", me.id, "buyNumber", "1",
                "orderStartTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 3_600_000L),
                "payPwd", OrderTest.md5(OrderTest.md5(PAY_PWD))));
        // The buyer has placed one order, so the first entry of the buyer's order list is this
        // order.
        String order = call(buyer, "GET", "orderlist", "userID", buyer.id, "page", "1", "pageSize", "15", "changeType", "1")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("skillOrderID").getAsString();
        String[][] steps = {{"1", "s"}, {"3", "b"}, {"6", "s"}, {"4", "b"}}; // accept, start, served, confirm
        // Each step is posted by the seller ("s", here me) or the buyer ("b"), in the order the
        // changeType codes must follow.
        for (String[] st : steps) ok(call("s".equals(st[1]) ? me : buyer, "POST", "orderedit", "skillOrderID", order, "changeType", st[0]));

        login(me);
        Activity dashboard = meTab(launch(MainActivity.class, null), R.string.user_center_user_anchor, UserMyIsAnchor.class);
        TextView coins = dashboard.findViewById(R.id.tv_my_is_anchor_coin_number);
        // The anchor was never funded, so the exact "20" is only the confirmed order's price
        // reaching the balance.
        waitUntil(() -> "20".contentEquals(coins.getText()));
        click(dashboard, R.id.tv_my_is_anchor_receive_and_pay_detail);
        Activity details = follow(dashboard);
        waitUntil(() -> find(details.getWindow().getDecorView(), "+20") != null);
        // The "+20" text is assumed to sit directly inside its bill row, so its parent is the row
        // holding the description view.
        android.view.View row = (android.view.View) find(details.getWindow().getDecorView(), "+20").getParent();
        assertEquals(app().getString(R.string.order_receive), ((TextView) row.findViewById(R.id.tv_bill_receive_desc)).getText().toString());
    }
}
