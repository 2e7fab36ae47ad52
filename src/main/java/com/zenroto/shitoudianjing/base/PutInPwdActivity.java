/*
 * Base page that asks for a numeric payment password in a bottom popup built in code. putInPsw
 * builds a white panel with a title and a masked six-digit field. When the sixth digit is entered,
 * it calls the subclass hook with the text and the popup, and the subclass decides when to close
 * it.
 */
package com.zenroto.shitoudianjing.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;

/**
 * 需要输入支付密码的页面：putInPsw弹出密码框，输满6位后交给onPswInPutComplete
 */
public abstract class PutInPwdActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private static final int PWD_LENGTH = 6;

    /**
     * 弹出支付密码输入框
     *
     * @param titleRes 标题
     */
    protected void putInPsw(int titleRes) {
        LinearLayout layout = new LinearLayout(getPageContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(40, 40, 40, 40);
        TextView titleTextView = new TextView(getPageContext());
        titleTextView.setText(titleRes);
        titleTextView.setTextColor(Color.BLACK);
        layout.addView(titleTextView);
        EditText pwdEditText = new EditText(getPageContext());
        // The number class with the password variation gives a digit keypad and masked characters.
        pwdEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at PWD_LENGTH, so afterTextChanged sees exactly six
        // characters at most.
        pwdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        layout.addView(pwdEditText);
        // The last argument true makes the popup focusable so the field gets key input; with the
        // background set below, back and outside touches dismiss it.
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting a digit and typing it again reaches six once more, so the hook can run
                // more than once per popup.
                if (s.length() == PWD_LENGTH) {
                    onPswInPutComplete(s.toString(), popupWindow);
                }
            }
        });
        popupWindow.showAtLocation(containerView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 密码输入完成
     *
     * @param psw   输入的密码
     * @param popup 密码框，由页面决定何时关闭
     */
    protected abstract void onPswInPutComplete(String psw, PopupWindow popup);

    @Override
    public void onClick(View v) {
    }
}
