/*
 * Turns what a screen shows into printable text for the start host and the tests. texts walks a
 * view tree depth first and gathers the texts of visible views. showingDialog picks the dialog on
 * top, and describe joins both under the activity's class name. A view that is not VISIBLE hides
 * its whole subtree, so gone panels and collapsed menus print nothing.
 */
package com.zenroto.shitoudianjing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screen shows: the texts of its visible views, and of the dialog on top of it.
 */
public final class ScreenPrinter {

    private ScreenPrinter() {
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /**
     * Only the newest dialog counts: once it is dismissed this returns null, even if an older
     * dialog still shows.
     */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String describe(Activity activity) {
        StringBuilder builder = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        for (String text : texts(activity.getWindow().getDecorView())) {
            builder.append("   ").append(text).append('\n');
        }
        Dialog dialog = showingDialog();
        if (dialog != null) {
            builder.append("   [dialog]\n");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                builder.append("   | ").append(text).append('\n');
            }
        }
        return builder.toString();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // An empty EditText prints its hint in brackets so input fields still appear; any
            // other empty TextView prints nothing.
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            } else if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
