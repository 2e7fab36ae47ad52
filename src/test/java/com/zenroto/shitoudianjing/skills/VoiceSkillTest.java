/*
 * Drives the voice-certification, skill hub, skill center and add-skill screens under Robolectric
 * against the test backend, and checks both what each form rejects and what the server holds
 * afterwards. Each test creates users through the base class's HTTP helpers and logs one in so
 * that screens act as that user. Between screen visits, backend.skills.review passes or refuses a
 * voice or skill application. Screens are reached by launching them, by the me tab, or by
 * following the intent the previous screen started. The checks read toasts, view visibility and
 * selection, dialog texts and JSON replies from the API.
 */
package com.zenroto.shitoudianjing.skills;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.audio.AddSkillActivity;
import com.zenroto.shitoudianjing.activity.audio.AudioApplyActivity;
import com.zenroto.shitoudianjing.activity.audio.SkillCenterActivity;
import com.zenroto.shitoudianjing.activity.audio.SkillOpenActivity;
import com.zenroto.shitoudianjing.activity.user.UserSearchReasonActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.user.UserTestCase;
import com.zenvirix.util.SharedPreferencesUtils;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;

import io.rong.callkit.RongCallKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice certification, the skill hub and center, adding and editing skills, a profile's skills. */
public class VoiceSkillTest extends SkillsTestCase {

    /** The voice-certification form as the me tab's 技能中心 opens it: empty, or with the saved application. */
    private static AudioApplyActivity voiceForm(Activity main, boolean saved) throws ClassNotFoundException {
        // The predicate picks the intent the me tab starts. It must open AudioApplyActivity, and
        // its audioID extra must match saved: a non-null id other than "0" means a saved
        // application, so a missing id or "0" counts as the empty form.
        return (AudioApplyActivity) UserTestCase.meTab(main, R.string.user_center_user_kills_control_center, i -> {
            String id = i.getStringExtra("audioID");
            return UserTestCase.opens(AudioApplyActivity.class).test(i) && saved == (id != null && !"0".equals(id));
        });
    }

    /**
     * Confirm checks the form in a fixed order: head image, then recording, then reason. The test
     * fills one field at a time so that each toast names the next check, which means reordering
     * these steps changes which message is asserted.
     */
    @Test
    public void voiceCertificationIsAppliedForLockedWhileReviewedAndReappliedAfterARefusal() throws Exception {
        Who me = user("小声");
        login(me);
        MainActivity main = launch(MainActivity.class, null);
        AudioApplyActivity form = voiceForm(main, false);
        click(form, R.id.tv_audio_apply_confirm);
        assertEquals(app().getString(R.string.load_head_explain), waitForToast());
        click(form, R.id.iv_audio_apply_img);
        pick(form, png());
        click(form, R.id.tv_audio_apply_confirm);
        assertEquals(app().getString(R.string.please_load_audio_explain), waitForToast());
        record(form, R.id.tv_audio);
        // Two spaces count as no reason, so the form rejects reasons made only of whitespace.
        type(form, R.id.et_audio_apply_reason, "  ");
        click(form, R.id.tv_audio_apply_confirm);
        assertEquals(app().getString(R.string.please_white_reason), waitForToast());
        type(form, R.id.et_audio_apply_reason, "声音好听");
        click(form, R.id.tv_audio_apply_confirm);
        assertEquals("提交成功，请等待审核", waitForToast());
        // A successful submit sets RESULT_OK on the form for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Opening the form again starts it with a non-zero audioID. It loads the saved reason, and
        // while the application is under review the confirm button is GONE.
        AudioApplyActivity reviewing = voiceForm(main, true);
        waitUntil(() -> "声音好听".equals(reviewing.<android.widget.EditText>findViewById(R.id.et_audio_apply_reason).getText().toString()));
        assertEquals(View.GONE, reviewing.findViewById(R.id.tv_audio_apply_confirm).getVisibility());

        // Refusing with a reason re-enables the form. The saved text is loaded again, confirm is
        // visible, and a second submit succeeds.
        assertTrue(backend.skills.review("voice", me.id, false, "杂音太多"));
        AudioApplyActivity again = voiceForm(main, true);
        waitUntil(() -> "声音好听".equals(again.<android.widget.EditText>findViewById(R.id.et_audio_apply_reason).getText().toString()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_audio_apply_confirm).getVisibility());
        type(again, R.id.et_audio_apply_reason, "重新录了");
        click(again, R.id.tv_audio_apply_confirm);
        assertEquals("提交成功，请等待审核", waitForToast());
    }

    /**
     * Sets up an approved singer who takes calls, and a fan with 1000 gold. The fan finds the
     * singer by nickname search and starts a voice call from the singer's home page.
     */
    @Test
    public void othersCallFromTheHomePageOnceTheVoiceIsApproved() throws Exception {
        Who singer = user("歌手");
        ok(call(singer, "POST", "addvoiceauthinfo", "authID", "0", "userID", singer.id, "authHeadImg", upload(singer, "a.png"),
                "voiceUrl", upload(singer, "v.amr"), "authReason", "唱歌", "voiceDuration", "5"));
        backend.skills.review("voice", singer.id, true, "");
        ok(call(singer, "POST", "useredit", "userID", singer.id, "changeType", "11", "editValue", "")); // takes calls
        ok(call(singer, "POST", "useredit", "userID", singer.id, "changeType", "10", "editValue", "15")); // 15 gold a minute
        Who fan = user("听众");
        backend.home().setGold(fan.id, 1000);
        login(fan);
        launch(MainActivity.class, null);
        // The fan's screens are only driven once the stored Rong status reads login_success. The
        // call is checked later as a RongCallKit intent.
        waitUntil(() -> "login_success".equals(SharedPreferencesUtils.getInfo(app(), SharedPreferencesConstant.USER_RONG_ERROR_INFO)));
        UserSearchReasonActivity found = launch(UserSearchReasonActivity.class,
                new Intent(app(), UserSearchReasonActivity.class).putExtra("keyWord", "歌手"));
        ListView list = found.getPageListView();
        waitUntil(() -> list.getCount() > list.getHeaderViewsCount());
        // The first row after the list headers is the first search hit, so its position is
        // getHeaderViewsCount(). No view or row id is needed for the click.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity home = follow(found);
        TextView voice = home.findViewById(R.id.tv_user_info_visitor_audio_time);
        // The visitor view shows the voiceDuration of 5 that was sent with the certification.
        waitUntil(() -> voice.isShown() && "5".contentEquals(voice.getText()));
        assertNull(find(home.getWindow().getDecorView(), app().getString(R.string.skill_apply), false));
        click(home, R.id.ll_user_info_audio);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tel_custom_price) != null);
        TextView price = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tel_custom_price);
        // The price comes from the changeType 10 edit, so 15 is followed by the tel_custom_price
        // suffix.
        assertEquals("15" + app().getString(R.string.tel_custom_price), price.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tel_custom_audio).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RongCallKit.ACTION_SINGLE_AUDIO, started.getAction());
        assertEquals(singer.id, started.getStringExtra("targetId"));
    }

    /**
     * Counts the first page, 15 at most, of the recommended skill list. The tests read it to tell
     * whether a skill is approved and switched on.
     */
    private int recommended(Who w) {
        return call(w, "GET", "userskillrecommendlist", "page", "1", "pageSize", "15", "keyID", "0").getAsJsonArray("result").size();
    }

    /**
     * Before the voice is approved, the hub's add-skill button only toasts add_skill_introduce. A
     * hub launched after approval opens AddSkillActivity.
     */
    @Test
    public void aSkillIsAddedFromTheHubWithItsChecksThenReviewedSwitchedAndPricedInTheCenter() throws Exception {
        Who me = user("歌手");
        ok(call(me, "POST", "addvoiceauthinfo", "authID", "0", "userID", me.id, "authHeadImg", upload(me, "a.png"),
                "voiceUrl", upload(me, "v.amr"), "authReason", "唱歌", "voiceDuration", "5"));
        login(me);
        SkillOpenActivity hub = launch(SkillOpenActivity.class, null);
        waitUntil(() -> hub.<TextView>findViewById(R.id.tv_audio_price).getText().length() > 0);
        click(hub, R.id.tv_audio_apply_add_skill);
        assertEquals(app().getString(R.string.add_skill_introduce), waitForToast());
        backend.skills.review("voice", me.id, true, "");
        SkillOpenActivity passed = launch(SkillOpenActivity.class, null);
        waitUntil(() -> passed.<TextView>findViewById(R.id.tv_audio_price).getText().length() > 0);
        click(passed, R.id.tv_audio_apply_add_skill);
        AddSkillActivity add = (AddSkillActivity) follow(passed);

        // Release checks the fields in this order: skill type, price, duration, recording, cover
        // image. Each step supplies the field the last toast asked for.
        click(add, R.id.tv_add_skill_release);
        assertEquals(app().getString(R.string.please_choose_skill_type), waitForToast());
        click(add, R.id.ll_add_skill_choose_skill_type);
        // The label may already be filled or the popup may be showing. Either way choose(1) then
        // taps the second option of the popup shown last.
        waitUntil(() -> add.<TextView>findViewById(R.id.tv_add_skill_choose_skill_type).getText().length() > 0 || popupShown());
        choose(1);
        // A price of "0" is refused as a missing gold amount; "30" passes this check.
        type(add, R.id.et_add_skill_price, "0");
        click(add, R.id.tv_add_skill_release);
        assertEquals(app().getString(R.string.please_input_gold_num), waitForToast());
        type(add, R.id.et_add_skill_price, "30");
        click(add, R.id.tv_add_skill_release);
        assertEquals(app().getString(R.string.please_choose_time), waitForToast());
        click(add, R.id.et_add_skill_time);
        waitUntil(SkillsTestCase::popupShown);
        choose(0);
        click(add, R.id.tv_add_skill_release);
        assertEquals(app().getString(R.string.please_load_audio_explain), waitForToast());
        record(add, R.id.tv_add_skill_audio);
        click(add, R.id.tv_add_skill_release);
        assertEquals(app().getString(R.string.load_head_explain), waitForToast());
        click(add, R.id.iv_add_skill_skill_img);
        pick(add, png());
        click(add, R.id.tv_add_skill_release);
        assertEquals("添加成功，请等待审核", waitForToast());
        assertTrue(add.isFinishing());

        // The user has exactly one skill, so the first entry of the list is the skill just added.
        String skillId = call(me, "GET", "userskillgetlistbypage", "chanegType", "1", "userID", me.id, "page", "1", "pageSize", "15")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("userSkillID").getAsString();
        // An unreviewed skill is absent from the recommended list; after approval the count is 1.
        assertEquals(0, recommended(me));
        backend.skills.review("skill", skillId, true, "");
        assertEquals(1, recommended(me));

        SkillCenterActivity center = launch(SkillCenterActivity.class, null);
        ViewGroup rows = center.findViewById(R.id.tv_skill_center_skill);
        waitUntil(() -> rows.getChildCount() == 1);
        TextView skill = rows.getChildAt(0).findViewById(R.id.tv_skill_center_audio_on_line);
        assertEquals("唱歌", skill.getText().toString());
        // A selected row means the skill is on. Clicking it turns it off, and the recommended list
        // drops back to 0.
        assertTrue(skill.isSelected());
        org.robolectric.shadows.ShadowToast.reset();
        skill.performClick();
        assertEquals("技能已关闭", waitForToast());
        assertEquals(0, recommended(me));

        // The next click by id gives "已开启接单" and leaves the view selected, so taking orders is on
        // again.
        click(center, R.id.tv_skill_center_audio_on_line);
        assertEquals("已开启接单", waitForToast());
        assertTrue(center.findViewById(R.id.tv_skill_center_audio_on_line).isSelected());
        click(center, R.id.ll_skill_center_audio_on_line_edit);
        // The price dialog shown last is filled by setting its message text directly. After
        // confirming, the server's voiceChargeGoldNum reads "25".
        Dialog price = ShadowDialog.getLatestDialog();
        ((TextView) price.findViewById(R.id.tv_dialog_msg)).setText("25");
        org.robolectric.shadows.ShadowToast.reset();
        price.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals("修改成功", waitForToast());
        assertEquals("25", call(me, "GET", "userskillinlist", "userID", me.id).getAsJsonObject("result").get("voiceChargeGoldNum").getAsString());
    }
}
