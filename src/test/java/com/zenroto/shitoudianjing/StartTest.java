/*
 * Checks the app's start under Robolectric: the launcher intent must open the splash, and the
 * privacy consent and a saved login decide where it goes next. The tests move the main looper's
 * clock by hand, so the splash's countdown only advances when they idle it. Because
 * getNextStartedActivity hands out each started screen once, the tests can check both when a
 * screen opens and how many times.
 */
package com.zenroto.shitoudianjing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;



import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.activity.login.LoginActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.base.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import android.os.Looper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    /**
     * Fails early if the manifest's launcher is not the splash, and gives the window focus as a
     * device would before the tests look for the consent dialog.
     */
    private ActivityController<SplashActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    @Test
    public void agreeingToPrivacyLeadsToLoginAfterThreeSeconds() {
        SplashActivity splash = launch().get();
        assertNotNull(ScreenPrinter.showingDialog());
        ScreenPrinter.showingDialog().findViewById(R.id.tv_dpp_agree).performClick();
        // Two seconds after agreeing nothing has started yet, and by four seconds the login screen
        // has, so the switch lands between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLoggedInUserGoesStraightToTheMainScreen() throws ClassNotFoundException {
        // Consent already given ("1") and a saved user id in the preferences file "shitoudianjing"
        // mean no dialog shows, and the splash goes to the main screen.
        app().getSharedPreferences("shitoudianjing", 0).edit()
                .putString(SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT, "1")
                .putString(SharedPreferencesConstant.USER_ID, "10001").commit();
        SplashActivity splash = launch().get();
        assertNull(ScreenPrinter.showingDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(follow(splash) instanceof MainActivity);
    }

    @Test
    public void aSplashRecreatedDuringTheCountdownOpensTheNextScreenOnce() {
        app().getSharedPreferences("shitoudianjing", 0).edit()
                .putString(SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT, "1").commit();
        ActivityController<SplashActivity> controller = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The splash is recreated one second into its countdown. The second poll coming back empty
        // shows the login screen is opened once, not once per splash instance.
        controller.recreate().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void decliningClosesTheApp() {
        Activity splash = launch().get();
        ScreenPrinter.showingDialog().findViewById(R.id.tv_dpp_disagree).performClick();
        // Declining finishes the splash at once, with no screen after it.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
