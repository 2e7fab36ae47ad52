// Stand-in for Android-PickerView's base picker: a Dialog with a cancel / confirm bar above the
// picker wheels (NumberPickers made in code). Confirm reports the choice, then closes the dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public abstract class BasePickerView {
    protected final Context context;
    private final boolean outSideCancelable;
    private Dialog dialog;

    protected BasePickerView(Context context, boolean outSideCancelable) {
        this.context = context;
        this.outSideCancelable = outSideCancelable;
    }

    /** Adds this picker's wheels to the row. */
    protected abstract void addWheels(LinearLayout row);

    /** Reports the wheels' values to the listener; v is the confirm button. */
    protected abstract void returnData(View v);

    /**
     * This stub builds its wheels from Android NumberPicker widgets, so their look and spacing
     * follow the platform, whereas the library draws its own WheelView.
     */
    protected NumberPicker wheel(LinearLayout row, int min, int max, int value) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(Math.max(min, max));
        p.setValue(Math.max(min, Math.min(Math.max(min, max), value)));
        p.setWrapSelectorWheel(false);
        row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    public void show() {
        if (dialog == null) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0xFFFFFFFF);
            LinearLayout bar = new LinearLayout(context);
            Button cancel = new Button(context);
            cancel.setText(android.R.string.cancel);
            Button confirm = new Button(context);
            confirm.setText(android.R.string.ok);
            bar.addView(cancel);
            bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            bar.addView(confirm);
            root.addView(bar);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            addWheels(row);
            root.addView(row);
            // This stub always shows the picker in a Dialog, whereas the library by default adds
            // it to the activity's decor view.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(outSideCancelable);
            cancel.setOnClickListener(v -> dismiss());
            confirm.setOnClickListener(v -> {
                returnData(v);
                dismiss();
            });
            Window w = dialog.getWindow();
            if (w != null) {
                w.setGravity(Gravity.BOTTOM);
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
