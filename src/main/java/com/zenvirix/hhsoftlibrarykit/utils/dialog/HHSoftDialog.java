/*
 * Builds a message dialog entirely in code from the settings a Builder collects; the constructor
 * copies the cancel flags and sizes the window, and createView lays out title, message, a divider
 * and the buttons. A button tap goes through onButtonClick, which runs the button's own callback,
 * then onAny, then dismisses when autoDismiss is on. Colours given as resource ids fall back to
 * fixed hex colours when left at 0. The Builder is kept after construction and read again on every
 * click, so each callback is looked up only when a button is tapped.
 */
package com.zenvirix.hhsoftlibrarykit.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenroto.shitoudianjing.R;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;

/**
 * A message dialog with an optional title and up to two buttons, negative on the left and
 * positive on the right. Made with {@link Builder}.
 */
public class HHSoftDialog extends Dialog {

    /**
     * Gets both the dialog and which button was pressed, so one callback can serve both buttons.
     */
    public interface SingleButtonCallback {
        void onClick(HHSoftDialog dialog, HHSoftDialogActionEnum which);
    }

    /**
     * Read again on each click for the callbacks and the autoDismiss flag.
     */
    private final Builder builder;

    private HHSoftDialog(Builder builder) {
        super(builder.context, R.style.ZenviRix_Dialog_Base);
        this.builder = builder;
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createView());
        setCancelable(builder.cancelable);
        // A touch outside closes the dialog only when it is cancelable too; cancelable(false)
        // turns both off whatever canceledOnTouchOutside says.
        setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded white root show its corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives
            // 1080 * 4 / 5 = 864 pixels.
            params.width = HHSoftScreenUtils.screenWidth(builder.context) * 4 / 5;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    private View createView() {
        Context context = builder.context;
        int padding = HHSoftDensityUtils.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(HHSoftDensityUtils.dip2px(context, 8));
        root.setBackground(background);

        // With no title the message is the first view; content is always added, even when null.
        if (!TextUtils.isEmpty(builder.title)) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextSize(17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, 0);
            root.addView(titleView);
        }
        TextView contentView = new TextView(context);
        contentView.setText(builder.content);
        contentView.setTextSize(15);
        contentView.setTextColor(color(builder.contentColorRes, "#666666"));
        contentView.setGravity(Gravity.CENTER);
        // The minimum height keeps a one-line message from giving a thin dialog.
        contentView.setMinHeight(HHSoftDensityUtils.dip2px(context, 60));
        contentView.setPadding(padding, padding, padding, padding);
        root.addView(contentView);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // A 1-pixel rule between the message and the button row.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = HHSoftDensityUtils.dip2px(context, 46);
        // Both buttons take width 0 with weight 1, so two buttons split the row evenly and one
        // button fills it.
        if (!TextUtils.isEmpty(builder.negativeText)) {
            buttons.addView(button(builder.negativeText, color(builder.negativeColorRes, "#999999"), HHSoftDialogActionEnum.NEGATIVE),
                    new LinearLayout.LayoutParams(0, buttonHeight, 1));
        }
        // The vertical divider appears only when both buttons are present, between negative and
        // positive.
        if (!TextUtils.isEmpty(builder.negativeText) && !TextUtils.isEmpty(builder.positiveText)) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!TextUtils.isEmpty(builder.positiveText)) {
            buttons.addView(button(builder.positiveText, color(builder.positiveColorRes, "#333333"), HHSoftDialogActionEnum.POSITIVE),
                    new LinearLayout.LayoutParams(0, buttonHeight, 1));
        }
        // With neither button text set the row is empty, so the rule above it is hidden too; the
        // empty row is still added.
        if (buttons.getChildCount() == 0) {
            line.setVisibility(View.GONE);
        }
        root.addView(buttons);
        return root;
    }

    /**
     * The enum value is captured in the click listener, so each button reports its own action.
     */
    private TextView button(CharSequence text, int color, HHSoftDialogActionEnum which) {
        TextView button = new TextView(builder.context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(v -> onButtonClick(which));
        return button;
    }

    /**
     * Order per tap: the button's own callback, then onAny, then an optional dismiss.
     */
    private void onButtonClick(HHSoftDialogActionEnum which) {
        // Anything that is not POSITIVE is taken as the negative button.
        SingleButtonCallback callback = HHSoftDialogActionEnum.POSITIVE == which ? builder.onPositive : builder.onNegative;
        if (callback != null) {
            callback.onClick(this, which);
        }
        if (builder.onAny != null) {
            builder.onAny.onClick(this, which);
        }
        // The isShowing check skips dismiss when a callback already closed the dialog.
        if (builder.autoDismiss && isShowing()) {
            dismiss();
        }
    }

    /**
     * A colour resource id of 0 means unset and picks the hex default; any other id is resolved
     * through ContextCompat.
     */
    private int color(int colorRes, String defaultColor) {
        return colorRes == 0 ? Color.parseColor(defaultColor) : ContextCompat.getColor(builder.context, colorRes);
    }

    /**
     * Collects the settings; the dialog is created only on build() or show(), so setter order does
     * not matter.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private int contentColorRes;
        private int negativeColorRes;
        private int positiveColorRes;
        private SingleButtonCallback onAny;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        /**
         * All three flags start true: back, an outside touch and a button tap each close a dialog
         * unless turned off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Title text comes only from a resource, read with getText so styled text is kept.
         */
        public Builder title(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            this.contentColorRes = colorRes;
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder positiveText(String text) {
            this.positiveText = text;
            return this;
        }

        /** @param colorRes a colour resource id */
        public Builder negativeColor(int colorRes) {
            // Same as negativeColorRes.
            return negativeColorRes(colorRes);
        }

        public Builder negativeColorRes(int colorRes) {
            this.negativeColorRes = colorRes;
            return this;
        }

        /** @param colorRes a colour resource id */
        public Builder positiveColor(int colorRes) {
            // Same as positiveColorRes.
            return positiveColorRes(colorRes);
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        /** Called for every button, after the button's own callback. */
        public Builder onAny(SingleButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /** Whether back (and a touch outside) may close the dialog. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** Whether a button press closes the dialog after the callbacks ran. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings.
         */
        public HHSoftDialog build() {
            return new HHSoftDialog(this);
        }

        /**
         * Builds and shows in one step, returning the dialog so the caller can dismiss it later.
         */
        public HHSoftDialog show() {
            HHSoftDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
