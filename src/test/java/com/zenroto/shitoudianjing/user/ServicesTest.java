/*
 * Drives the feedback, help centre, invitation, QR poster and order complaint screens through
 * Robolectric and checks the toasts they show and, where possible, what reached the test backend.
 * fromGrid opens a screen from the me tab's grid by its label, while other tests launch the screen
 * directly. submitFeedback fills in and submits the feedback form. Each test first creates its own
 * user under a distinct phone number.
 */
package com.zenroto.shitoudianjing.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.user.UserComplaintActivity;
import com.zenroto.shitoudianjing.activity.user.UserHelperCenterActivity;
import com.zenroto.shitoudianjing.activity.user.UserInvitationActivity;
import com.zenroto.shitoudianjing.activity.user.UserQRShowActivity;
import com.zenroto.shitoudianjing.activity.user.UserSettingFeedbackActivity;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, help centre, invitations and the QR poster, order complaints. */
public class ServicesTest extends UserTestCase {

    /** Opens the me tab and taps the grid cell with this label. */
    private Activity fromGrid(int label) throws ClassNotFoundException {
        // The predicate passed to meTab accepts every value it is given.
        return meTab(launch(MainActivity.class, null), label, i -> true);
    }

    private void submitFeedback(Activity a, String content, String phone) {
        type(a, R.id.et_feed_back_content, content);
        type(a, R.id.et_feed_back_phone, phone);
        // Clears the toast record so the checks after this submit see only what it shows.
        org.robolectric.shadows.ShadowToast.reset();
        // The submit button is found by its text, not by id.
        find(a.getWindow().getDecorView(), app().getString(R.string.submit)).performClick();
        idle();
    }

    @Test
    public void feedbackWithAPhotoIsSent() throws Exception {
        user("13800000051", "甲", true);
        Activity a = fromGrid(R.string.user_set_feedBack);
        assertTrue(a instanceof UserSettingFeedbackActivity);
        ViewGroup grid = a.findViewById(R.id.guiv_feed_back);
        pickPhoto(a, grid, 1);
        assertEquals(2, ((ViewGroup) grid.getChildAt(0)).getChildCount()); // the photo and the add tile
        // Checking type 3 here must be sent as feedBackType 3.
        a.<android.widget.RadioButton>findViewById(R.id.rb_feed_back_type_3).setChecked(true);
        submitFeedback(a, "房间里声音断断续续", "13800000051");
        waitUntil(a::isFinishing);
        // The toast is read after the screen finishes rather than awaited.
        assertEquals("提交成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // feedbacks holds what the backend received; the first entry is this submission.
        JsonObject sent = backend.feedbacks().get(0);
        assertEquals("3", sent.get("feedBackType").getAsString());
        // The photo was uploaded before the form was sent, so feedBackImgStr carries a URL on the
        // test backend.
        assertTrue(sent.get("feedBackImgStr").getAsString().startsWith(backend.getUrl()));
    }

    @Test
    public void feedbackPhotosAreBrowsedEachAsItself() throws Exception {
        user("13800000057", "己", true);
        Activity a = launch(UserSettingFeedbackActivity.class, null);
        ViewGroup grid = a.findViewById(R.id.guiv_feed_back);
        pickPhoto(a, grid, 2);
        ((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick(); // the first photo
        // The browse screen receives the whole image list; for the second photo the thumbnail and
        // the full image must be the same picture.
        java.util.List<GalleryUploadImageInfo> shown = (java.util.List<GalleryUploadImageInfo>) shadowOf(a).getNextStartedActivity().getSerializableExtra("flag_image_list");
        assertEquals(shown.get(1).thumbImage(), shown.get(1).bigImage());
    }

    @Test
    public void feedbackChecksItsInputs() throws Exception {
        user("13800000052", "乙", true);
        Activity a = launch(UserSettingFeedbackActivity.class, null);
        // Blank content, a 3-digit phone and a 7-digit phone are submitted in turn, and each must
        // give its own toast while the form stays open.
        submitFeedback(a, " ", "13800000052");
        waitUntil(() -> app().getString(R.string.detailed_description_question).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        submitFeedback(a, "好", "123");
        waitUntil(() -> app().getString(R.string.input_phone_not_invalide).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        submitFeedback(a, "好", "1380000");
        waitUntil(() -> "请输入正确的手机号".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void helpCentreListsQuestionsAndOpensTheSupportChat() throws ClassNotFoundException {
        user("13800000053", "丙", true);
        Activity a = fromGrid(R.string.user_center_user_server_center);
        assertTrue(a instanceof UserHelperCenterActivity);
        ListView list = ((UserHelperCenterActivity) a).getPageListView();
        TextView title = PeopleTest.row(list, 0).findViewById(R.id.tv_custom_service_title);
        assertEquals("如何充值金币？", title.getText().toString());
        TextView contact = a.findViewById(R.id.tv_user_collection_to_invitation);
        // chatConnected runs before the tap, which then starts a chat whose data URI carries
        // targetId 10000.
        chatConnected();
        contact.performClick();
        assertEquals("10000", shadowOf(a).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    @Test
    public void invitationListsInvitedUsersAndShowsThePoster() throws ClassNotFoundException {
        User me = user("13800000054", "丁", true);
        // an invitee registers with my account ID
        call("verifycodebytel", null, "user_tel", "13800000055", "verify_code_type", "1");
        call("userregist", null, "loginName", "13800000055", "loginPwd", md5Twice("abc123"),
                "verifyCode", backend.lastCode("13800000055", "1"), "accountID", me.accountID);
        Activity a = fromGrid(R.string.user_center_user_extension);
        assertTrue(a instanceof UserInvitationActivity);
        ListView list = ((UserInvitationActivity) a).getPageListView();
        PeopleTest.row(list, 0);
        // Adapter count minus header and footer views gives the number of invitees, here one.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        UserInvitationActivity invitations = (UserInvitationActivity) a;
        // The title shows the invitee count in parentheses.
        assertEquals(app().getString(R.string.user_extension) + "(1)", invitations.topViewManager().titleTextView().getText().toString());
        invitations.loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING); // a retry loads the list again
        // The loading view is the container's last child and must be detached once the reload
        // ends.
        View loading = invitations.containerView().getChildAt(invitations.containerView().getChildCount() - 1);
        waitUntil(() -> loading.getParent() == null);
        // After the reload exactly one child holds the invitation button, so reloading must not
        // add a second one.
        int buttons = 0;
        for (int i = 0; i < invitations.containerView().getChildCount(); i++) {
            if (invitations.containerView().getChildAt(i).findViewById(R.id.tv_user_collection_to_invitation) != null) buttons++;
        }
        assertEquals(1, buttons);
        click(a, R.id.tv_user_collection_to_invitation);
        Activity qr = follow(a);
        assertTrue(qr instanceof UserQRShowActivity);
        // The poster is ready once it shows my nickname.
        waitUntil(() -> "丁".contentEquals(((TextView) qr.findViewById(R.id.tv_show_qr_code_name)).getText()));
        click(qr, R.id.tv_show_qr_code_share);
        ((View) find(shadowOf(app()).getLatestPopupWindow().getContentView(), app().getString(R.string.share_wx)).getParent()).performClick();
        assertEquals(app().getString(R.string.share_fa), waitForToast()); // no share service here: the result handler reports it
    }

    @Test
    public void complaintTypeIsPickedAndAnUnknownOrderIsRefused() throws Exception {
        user("13800000056", "戊", true);
        // Order 77 is not known to the backend, so the final submit must be refused.
        Activity a = launch(UserComplaintActivity.class, new Intent(app(), UserComplaintActivity.class).putExtra("skillOrderID", "77"));
        // Submitting with no content is refused first.
        click(a, R.id.tv_skill_complaint_submit);
        assertEquals(app().getString(R.string.please_input_comment_content), waitForToast());
        click(a, R.id.tv_skill_complaint_select_type);
        Activity types = follow(a);
        ListView list = ((com.zenroto.shitoudianjing.activity.user.UserComplaintSelectTypeActivity) types).getPageListView();
        // Row 1 of the type list is 诈骗.
        list.performItemClick(PeopleTest.row(list, 1), 1 + list.getHeaderViewsCount(), 1);
        // The type screen's result is handed back by hand, since Robolectric does not deliver it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("诈骗", ((TextView) a.findViewById(R.id.tv_skill_complaint_select_type)).getText().toString());
        ViewGroup grid = a.findViewById(R.id.guiv_skill_complaint);
        pickPhoto(a, grid, 2); // up to 9 at once
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount()); // two photos and the add tile
        type(a, R.id.et_skill_complaint, "陪玩中途离开");
        click(a, R.id.tv_skill_complaint_submit);
        assertEquals("订单不存在", waitForToast());
        // A refused complaint leaves the screen open.
        assertFalse(a.isFinishing());
    }
}
