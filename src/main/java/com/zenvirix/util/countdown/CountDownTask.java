package com.zenvirix.util.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenroto.shitoudianjing.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs the "send code" countdown on a button: the button is disabled and shows the seconds left,
 * then gets its own text back and is enabled again.
 */
public class CountDownTask {
    private static CountDownTask instance;
    private final Map<TextView, Task> tasks = new WeakHashMap<>();

    private CountDownTask() {
    }

    public static synchronized CountDownTask getInstence() {
        if (instance == null) {
            instance = new CountDownTask();
        }
        return instance;
    }

    public void showTimer(final TextView textView, int seconds, Context context) {
        if (textView == null || seconds <= 0) {
            return;
        }
        // A countdown already running on this button is replaced; its saved text is kept.
        Task old = tasks.remove(textView);
        if (old != null) {
            old.timer.cancel();
        }
        final CharSequence originalText = old != null ? old.originalText : textView.getText();
        final String unit = context.getString(R.string.second);
        textView.setEnabled(false);
        textView.setText(seconds + unit);
        CountDownTimer timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText((millisUntilFinished + 999) / 1000 + unit);
            }

            @Override
            public void onFinish() {
                tasks.remove(textView);
                textView.setText(originalText);
                textView.setEnabled(true);
            }
        };
        tasks.put(textView, new Task(timer, originalText));
        timer.start();
    }

    private static class Task {
        final CountDownTimer timer;
        final CharSequence originalText;

        Task(CountDownTimer timer, CharSequence originalText) {
            this.timer = timer;
            this.originalText = originalText;
        }
    }
}
