package com.zenroto.shitoudianjing.user;

import android.widget.TextView;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfileTest extends UserTestCase {

    @Test
    public void meTabShowsTheSummary() {
        User me = user("13800000011", "阿甲", true);
        User fan = user("13800000012", "阿乙", false);
        call("editmsguserrelation", fan, "aUserID", fan.id, "pUserID", me.id, "changeType", "1");
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.ll_main_my);
        waitUntil(() -> "1".contentEquals(((TextView) main.findViewById(R.id.tv_user_center_fans_num)).getText()));
        assertEquals("阿甲", ((TextView) main.findViewById(R.id.tv_user_center_name)).getText().toString());
        assertEquals("ID:" + me.accountID, ((TextView) main.findViewById(R.id.tv_user_center_account)).getText().toString());
    }
}
