/*
 * Robolectric UI tests for the skill and video tabs of a user's home page. They cover editing an
 * approved skill into review, locked and refused states; which skills the owner and other users
 * see and may delete; and publishing, approving and deleting a video. home opens the page on a
 * tab, grid finds that tab's fragment view, and cards waits until its list shows an exact number
 * of cards before handing them out. Screens the page starts for a result are closed by hand with
 * back, which delivers the result and lets the page reload. The tests log in as different users
 * between steps, and each reopened page shows that user's view.
 */
package com.zenroto.shitoudianjing.skills;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.audio.AddSkillActivity;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserSkillDetailsActivity;
import com.zenroto.shitoudianjing.activity.user.UserVideoReleaseActivity;
import com.zenroto.shitoudianjing.fragment.user.UserSkillFragment;
import com.zenroto.shitoudianjing.fragment.user.UserVideoFragment;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The skill and video tabs of a home page: editing and deleting one's skills, another's list, publishing videos. */
public class ProfileTabsTest extends SkillsTestCase {

    /** The home page of owner on the tab (1 skills, 2 videos). */
    private static UserInfoActivity home(Who owner, int tab) {
        // isInvisible "0" is passed on every launch, and pUserID chooses whose page opens, so a
        // user can open another's page.
        UserInfoActivity home = launch(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class)
                .putExtra("pUserID", owner.id).putExtra("isInvisible", "0"));
        // The fragment's view must exist before the tab's radio button, child index tab, is
        // tapped.
        waitUntil(() -> grid(home, tab) != null);
        ((RadioGroup) home.findViewById(R.id.rg_user_info)).getChildAt(tab).performClick();
        idle();
        return home;
    }

    private static View grid(UserInfoActivity home, int tab) {
        // Any tab other than 1 maps to the video fragment, so 2 is the only other value the
        // callers use.
        Class<?> type = tab == 1 ? UserSkillFragment.class : UserVideoFragment.class;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** The cards of the tab once its list shows n of them (none: the empty text shows). */
    private static View[] cards(UserInfoActivity home, int tab, int n) {
        // getChildCount counts the cards the list has laid out, so waiting for exactly n assumes
        // all n fit on screen.
        RecyclerView g = grid(home, tab).findViewById(R.id.rv_appointment_course);
        View empty = grid(home, tab).findViewById(R.id.nsv_present_nodate);
        // With n == 0 only the empty text is waited for, and the returned array is empty.
        waitUntil(() -> n == 0 ? empty.isShown() : g.isShown() && g.getChildCount() == n);
        View[] out = new View[n];
        for (int i = 0; i < n; i++) out[i] = g.getChildAt(i);
        return out;
    }

    private static View card(View[] cards, String type) {
        for (View c : cards) if (type.equals(text(c, R.id.tv_user_skill_audio_type))) return c;
        // Failing here, rather than returning null, names the missing card type in the test
        // output.
        throw new AssertionError("no card " + type);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The card's more menu, then the option (0 delete, 1 modify). */
    private static void more(View card, int option) {
        // Toasts are reset so a later waitForToast sees only what the chosen option causes.
        org.robolectric.shadows.ShadowToast.reset();
        card.findViewById(R.id.tv_user_skill_more).performClick();
        idle();
        choose(option);
    }

    /** Hands the result of the screen the home page started to it. */
    private static void back(Activity home, Activity sub) {
        // The page's onActivityResult only runs when the result is delivered by hand. Idling
        // afterwards lets the reload it triggers start.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
    }

    @Test
    public void anApprovedSkillIsEditedFromTheProfileAndLockedWhileTheChangeIsReviewed() throws Exception {
        Who me = user("歌手");
        String skill = seller(me, "30");
        login(me);
        UserInfoActivity home = home(me, 1);
        // Option 1 on the only card opens the edit screen for the approved skill.
        more(cards(home, 1, 1)[0], 1);
        AddSkillActivity edit = (AddSkillActivity) follow(home);
        // The form is filled after a load, so the price is polled until it shows the saved 30.
        waitUntil(() -> "30".equals(edit.<TextView>findViewById(R.id.et_add_skill_price).getText().toString()));
        assertEquals("唱歌", edit.<TextView>findViewById(R.id.tv_add_skill_choose_skill_type).getText().toString());
        type(edit, R.id.et_add_skill_price, "45");
        click(edit, R.id.tv_add_skill_release);
        assertEquals("修改成功，请等待审核", waitForToast());
        // Without delivering the result, the page would keep showing the old price.
        back(home, edit);
        waitUntil(() -> text(cards(home, 1, 1)[0], R.id.tv_user_skill_audio_price).startsWith("45"));
        assertEquals(app().getString(R.string.apply_doing), text(cards(home, 1, 1)[0], R.id.tv_skill_apply_state));

        // While the change is under review, the edit screen opens read-only: release is hidden and
        // the price is disabled.
        more(cards(home, 1, 1)[0], 1);
        AddSkillActivity locked = (AddSkillActivity) follow(home);
        waitUntil(() -> "45".equals(locked.<TextView>findViewById(R.id.et_add_skill_price).getText().toString()));
        assertEquals(View.GONE, locked.findViewById(R.id.tv_add_skill_release).getVisibility());
        assertFalse(locked.findViewById(R.id.et_add_skill_price).isEnabled());

        // Refusing with a reason unlocks the form, and the reason is shown on it.
        backend.skills.review("skill", skill, false, "封面不清晰");
        more(cards(home, 1, 1)[0], 1);
        AddSkillActivity refused = (AddSkillActivity) follow(home);
        waitUntil(() -> "封面不清晰".equals(refused.<TextView>findViewById(R.id.tv_no_pass_reason).getText().toString()));
        click(refused, R.id.tv_add_skill_release);
        assertEquals("修改成功，请等待审核", waitForToast());

        // a load that fails on the network shows the failed view, not the loading one
        System.setProperty("backend.url", "http://127.0.0.1:1/");
        more(cards(home, 1, 1)[0], 1);
        AddSkillActivity offline = (AddSkillActivity) follow(home);
        // The reopened edit screen loads from the dead URL, so the network error text is expected.
        waitUntil(() -> find(offline.getWindow().getDecorView(), app().getString(R.string.zenvirix_net_error)) != null);
    }

    @Test
    public void ownSkillsAreAllListedAndDeletedOnlyWithoutOpenOrdersWhileOthersSeeApprovedOpenOnes() throws Exception {
        Who me = user("陪玩");
        String sold = seller(me, "20");
        // Two more skills, of types 3 and 4, are added so the owner has three in total.
        ok(call(me, "POST", "userskilladd", "userID", me.id, "skillTypeID", "3", "skillUnitID", "2", "needGoldNum", "9",
                "voiceUrl", upload(me, "s.amr"), "voiceDuration", "4", "skillCoverImg", upload(me, "c.png"), "videoUrl", "", "videoSeconds", "0"));
        ok(call(me, "POST", "userskilladd", "userID", me.id, "skillTypeID", "4", "skillUnitID", "1", "needGoldNum", "8",
                "voiceUrl", upload(me, "s.amr"), "voiceDuration", "4", "skillCoverImg", upload(me, "c.png"), "videoUrl", "", "videoSeconds", "0"));
        // The third entry of the owner's list is approved and then sent to edituserskillinfo.
        // Below, the 情感咨询 card is checked to show no review state.
        String off = call(me, "GET", "userskillgetlistbypage", "chanegType", "1", "userID", me.id, "page", "1", "pageSize", "15")
                .getAsJsonArray("result").get(2).getAsJsonObject().get("userSkillID").getAsString();
        backend.skills.review("skill", off, true, "");
        ok(call(me, "POST", "edituserskillinfo", "userSkillID", off));
        Who buyer = user("老板");
        backend.skills.fund(buyer.id, 100, PAY_PWD);
        // An open order on the sung skill is what blocks its deletion later.
        ok(call(buyer, "PUT", "skillorderinfoadd", "userSkillID", sold, "userID", buyer.id, "reciveUserID", me.id, "buyNumber", "1",
                "orderStartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 3_600_000L),
                "payPwd", OrderTest.md5(OrderTest.md5(PAY_PWD))));

        login(buyer);
        UserInfoActivity theirs = home(me, 1);
        // The buyer sees only one card, 唱歌, with no more menu.
        View card = cards(theirs, 1, 1)[0];
        assertEquals("唱歌", text(card, R.id.tv_user_skill_audio_type));
        assertEquals(View.GONE, card.findViewById(R.id.tv_user_skill_more).getVisibility());
        // Tapping the card opens the details of that same skill.
        card.findViewById(R.id.ll_user_skill).performClick();
        Intent details = shadowOf(theirs).getNextStartedActivity();
        assertEquals(UserSkillDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(sold, details.getStringExtra("userSkillID"));

        login(me);
        UserInfoActivity mine = home(me, 1);
        // The owner sees all three skills, whatever their review state.
        View[] all = cards(mine, 1, 3);
        View reviewing = card(all, "手游陪玩");
        assertEquals(View.GONE, card(all, "情感咨询").findViewById(R.id.tv_skill_apply_state).getVisibility());
        assertEquals(app().getString(R.string.apply_doing), text(reviewing, R.id.tv_skill_apply_state));
        more(card(all, "唱歌"), 0);
        press(app().getString(R.string.sure));
        // A skill with an unfinished order cannot be deleted.
        assertEquals("该技能还有未完成的订单，不能删除", waitForToast());
        more(reviewing, 0);
        press(app().getString(R.string.sure));
        assertEquals("删除成功", waitForToast());
        // Deleting the skill under review leaves two cards, and the sung skill is still one of
        // them.
        assertEquals(2, cards(mine, 1, 2).length);
        card(cards(mine, 1, 2), "唱歌");
    }

    @Test
    public void aVideoIsPublishedFromTheProfileShownToOthersOnceApprovedAndDeletedByItsOwner() throws Exception {
        Who me = user("拍客");
        Who fan = user("粉丝");
        login(me);
        UserInfoActivity home = home(me, 2);
        // The bottom button of the video tab opens the release screen.
        click(home, R.id.ll_user_info_bottom_skill);
        UserVideoReleaseActivity release = (UserVideoReleaseActivity) follow(home);
        // Releasing checks title, then cover, then video, in that order.
        click(release, R.id.tv_add_video_release);
        assertEquals(app().getString(R.string.please_input_video_title), waitForToast());
        type(release, R.id.et_add_video_title, "第一支视频");
        click(release, R.id.tv_add_video_release);
        assertEquals(app().getString(R.string.please_load_video_img), waitForToast());
        click(release, R.id.iv_add_video_img);
        pick(release, png());
        click(release, R.id.tv_add_video_release);
        assertEquals(app().getString(R.string.please_load_video), waitForToast());
        click(release, R.id.iv_add_video);
        pick(release, mp4());
        click(release, R.id.tv_add_video_release);
        assertEquals("发布成功，请等待审核", waitForToast());
        // Delivering the result makes the page list the new video, marked as under review.
        back(home, release);
        View card = cards(home, 2, 1)[0];
        assertEquals("第一支视频", text(card, R.id.tv_user_video_introduce));
        assertEquals(app().getString(R.string.apply_doing), text(card, R.id.tv_user_video_state));

        login(fan);
        // Before approval another user sees no video, only the empty text.
        cards(home(me, 2), 2, 0);
        // The video id is read through the API as the owner, with the owner as visitor.
        String video = call(me, "GET", "uservideogetlistbypage", "chanegType", "1", "userID", me.id, "visitorUserID", me.id,
                "page", "1", "pageSize", "15").getAsJsonArray("result").get(0).getAsJsonObject().get("videoID").getAsString();
        backend.skills.review("video", video, true, "");
        // After approval the fan sees the video, but without a delete button.
        assertEquals(View.GONE, cards(home(me, 2), 2, 1)[0].findViewById(R.id.iv_user_video_delete).getVisibility());

        login(me);
        UserInfoActivity mine = home(me, 2);
        cards(mine, 2, 1)[0].findViewById(R.id.iv_user_video_delete).performClick();
        idle();
        press(app().getString(R.string.sure));
        assertEquals("删除成功", waitForToast());
        // Once deleted, the owner's tab waits for the empty text.
        cards(mine, 2, 0);
    }

    /**
     * The temp file has an .mp4 suffix and a short header that begins with the "ftyp" marker. It
     * holds no media.
     */
    private static File mp4() throws IOException {
        File f = File.createTempFile("pick", ".mp4");
        java.nio.file.Files.write(f.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        return f;
    }
}
