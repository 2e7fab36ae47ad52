/*
 * Radio group on LinearLayout that finds RadioButtons anywhere inside each view added to it, gives
 * id-less buttons a generated id, and listens to their check changes. When a button is checked,
 * the previously checked button is looked up by id and turned off, then the new id is recorded and
 * reported to the group listener. mProtectFromCheckedChange marks changes made by the group
 * itself, so the child listener ignores them instead of looping.
 */
package com.zenvirix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts. Checking one button unchecks the
 * others, and the listener gets the id of the newly checked button.
 */
public class NestRadioGroup extends LinearLayout {
    /**
     * Id of the checked button, or View.NO_ID when none is checked.
     */
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildListener = (buttonView, isChecked) -> {
        // Unchecks are ignored; only a button turning checked moves the selection.
        if (mProtectFromCheckedChange || !isChecked) {
            return;
        }
        mProtectFromCheckedChange = true;
        // A button that is already the current one skips the uncheck but is still reported again.
        if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
            setCheckedStateForView(mCheckedId, false);
        }
        // Cleared before the listener runs, so a check call made from the listener is handled
        // normally.
        mProtectFromCheckedChange = false;
        setCheckedId(buttonView.getId());
    };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only buttons inside the child at the moment it is added are found; buttons added later
        // to a nested layout are not attached.
        attachRadioButtons(child);
    }

    private void attachRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Selection is stored and looked up by id, so each button needs a unique one.
                button.setId(View.generateViewId());
            }
            // A button that is already checked when added takes over the selection and unchecks
            // the previous one, so the last such button wins.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
            button.setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachRadioButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks the button with the given id; View.NO_ID (-1) clears the selection.
     */
    public void check(int id) {
        // Checking the current id again does nothing; NO_ID always clears the selection and
        // reports it.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            // Both state changes run with the protect flag set, so the child listener stays silent
            // and the group reports exactly once below.
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches nested layouts too; an id that does not belong to a RadioButton is
        // skipped.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            // The earlier flag value is restored, not cleared, so a caller that had already set it
            // keeps it set.
            boolean protect = mProtectFromCheckedChange;
            mProtectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = protect;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }
}
