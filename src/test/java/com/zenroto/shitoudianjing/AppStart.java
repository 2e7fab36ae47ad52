package com.zenroto.shitoudianjing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: the manifest's launcher intent opens the
 * first screen, and each screen the app opens next is followed and printed. The backend
 * replacement runs beside it on a free port of this machine, and the setting "backend.url"
 * points the app at it. The privacy consent
 * is answered with the setting "consent" (agree or decline, agree when not set). Run by the
 * README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final int MAX_SCREENS = 10;
    private static final int MAX_WAIT_SECONDS = 10;

    @Test
    public void start() throws ClassNotFoundException {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("backend.url", backend.getUrl());
        System.out.println("backend replacement at " + backend.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean agree = !"decline".equals(System.getProperty("consent"));
        for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controller.windowFocusChanged(true);
            Activity activity = controller.get();
            idle(Duration.ofMillis(500));
            System.out.print(ScreenPrinter.describe(activity));
            if (ScreenPrinter.showingDialog() != null && activity.findViewById(R.id.hh_img_splash) != null) {
                int answer = agree ? R.id.tv_dpp_agree : R.id.tv_dpp_disagree;
                System.out.println("   -> " + (agree ? "agree" : "decline"));
                ScreenPrinter.showingDialog().findViewById(answer).performClick();
            }
            intent = null;
            for (int second = 0; second < MAX_WAIT_SECONDS && intent == null && !activity.isFinishing(); second++) {
                idle(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent == null) {
                System.out.println(activity.isFinishing() ? "(the app closed)" : "(waiting for the user)");
            }
        }
        backend.stop();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
