package com.zenroto.shitoudianjing.skills;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.audio.AudioApplyActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice certification, the skill hub and center, adding and editing skills, a profile's skills. */
public class VoiceSkillTest extends SkillsTestCase {

    private AudioApplyActivity voiceForm(String audioId) {
        return launch(AudioApplyActivity.class, new Intent(app(), AudioApplyActivity.class).putExtra("audioID", audioId));
    }

    @Test
    public void voiceCertificationIsAppliedForLockedWhileReviewedAndReappliedAfterARefusal() {
        Who me = user("小声");
        login(me);
        AudioApplyActivity form = voiceForm("");
        click(form, R.id.tv_audio_apply_confirm);
        assertEquals(app().getString(R.string.load_head_explain), waitForToast());
        click(form, R.id.iv_audio_apply_img);
        pick(form, png());
        click(form, R.id.tv_audio_apply_confirm);
        assertEquals(app().getString(R.string.please_load_audio_explain), waitForToast());
        record(form, R.id.tv_audio);
        type(form, R.id.et_audio_apply_reason, "  ");
        click(form, R.id.tv_audio_apply_confirm);
        assertEquals(app().getString(R.string.please_white_reason), waitForToast());
        type(form, R.id.et_audio_apply_reason, "声音好听");
        click(form, R.id.tv_audio_apply_confirm);
        assertEquals("提交成功，请等待审核", waitForToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        AudioApplyActivity reviewing = voiceForm("1");
        waitUntil(() -> "声音好听".equals(reviewing.<android.widget.EditText>findViewById(R.id.et_audio_apply_reason).getText().toString()));
        assertEquals(View.GONE, reviewing.findViewById(R.id.tv_audio_apply_confirm).getVisibility());

        assertTrue(backend.skills.review("voice", me.id, false, "杂音太多"));
        AudioApplyActivity again = voiceForm("1");
        waitUntil(() -> again.findViewById(R.id.tv_audio_apply_confirm).getVisibility() == View.VISIBLE);
        type(again, R.id.et_audio_apply_reason, "重新录了");
        click(again, R.id.tv_audio_apply_confirm);
        assertEquals("提交成功，请等待审核", waitForToast());
    }
}
