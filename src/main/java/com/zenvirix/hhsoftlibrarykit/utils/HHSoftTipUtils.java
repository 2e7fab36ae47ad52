/*
 * Shows toasts and keeps at most one progress dialog, both held by a lazily made singleton. Every
 * public call is routed through runOnMain, so the toast and progressDialog fields are read and
 * written only on the main thread. On the main thread a call runs at once; from other threads it
 * is posted, and posted calls run in the order they were posted. Each new toast cancels the last,
 * and each new progress dialog dismisses the current one first.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroto.shitoudianjing.R;

/**
 * Toasts and the one progress dialog the app shows at a time.
 */
public class HHSoftTipUtils {

    private static HHSoftTipUtils instance;
    /**
     * Bound to the main looper, so runnables posted from any thread touch views on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last toast shown, kept so the next one can cancel it instead of queueing behind it.
     */
    private Toast toast;
    /**
     * The dialog currently shown, or null; set before show() and cleared by dismiss() or by a
     * failed show.
     */
    private Dialog progressDialog;

    private HHSoftTipUtils() {
    }

    public static synchronized HHSoftTipUtils getInstance() {
        if (instance == null) {
            instance = new HHSoftTipUtils();
        }
        return instance;
    }

    public void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Falls back to the given context when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        runOnMain(() -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public void showProgressDialog(Context context, int resId) {
        showProgressDialog(context, resId, false);
    }

    public void showProgressDialog(Context context, int resId, boolean cancelable) {
        if (context != null) {
            showProgressDialog(context, context.getString(resId), cancelable);
        }
    }

    /**
     * Shows a progress dialog with the message, replacing the one already shown.
     */
    public void showProgressDialog(Context context, String msg, boolean cancelable) {
        if (context == null) {
            return;
        }
        runOnMain(() -> {
            // Closing the previous dialog first keeps the one-dialog rule even when the new one is
            // never shown.
            dismiss();
            // A posted runnable may run after the Activity has started finishing; then no dialog
            // is built, and the old one is already closed.
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                return;
            }
            Dialog dialog = new Dialog(context, R.style.ZenviRix_Dialog_Base);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int padding = HHSoftDensityUtils.dip2px(context, 16);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            layout.setMinimumWidth(HHSoftDensityUtils.dip2px(context, 110));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#CC000000"));
            background.setCornerRadius(HHSoftDensityUtils.dip2px(context, 8));
            layout.setBackground(background);
            layout.addView(new ProgressBar(context));
            if (!TextUtils.isEmpty(msg)) {
                TextView textView = new TextView(context);
                textView.setText(msg);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER);
                // Half the layout padding separates the message from the spinner.
                textView.setPadding(0, padding / 2, 0, 0);
                layout.addView(textView);
            }
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            // Stored before show() so that the catch can clear it when showing fails.
            progressDialog = dialog;
            try {
                dialog.show();
            } catch (Exception e) {
                // not an Activity context, or its window is gone
                progressDialog = null;
            }
        });
    }

    /**
     * Posted like the show calls, so a dismiss queued after a show from a background thread closes
     * that dialog and does not run first.
     */
    public void dismissProgressDialog() {
        runOnMain(this::dismiss);
    }

    /**
     * Runs only on the main thread; the field is cleared even when dismissing throws, so the next
     * show starts from no dialog.
     */
    private void dismiss() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // the window's Activity is already gone
            }
            progressDialog = null;
        }
    }

    /**
     * Comparing loopers tells whether the caller is already on the main thread.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
