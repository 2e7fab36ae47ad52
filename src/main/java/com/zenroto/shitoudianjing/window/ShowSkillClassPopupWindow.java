/*
 * Shows a full-screen filter popup for skills, where the user picks an age range on a two-thumb
 * slider and a sex from a radio group. The slider callback keeps the chosen ages in fields and
 * shows them as "min-max". Pressing submit closes the popup and then runs the caller's listener,
 * which reads the choices back through the getters. The back icon or a tap on the dimmed area
 * closes it without running the listener.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.view.DoubleSlideSeekBar;

/**
 * 技能筛选弹窗（年龄、性别）
 */
public class ShowSkillClassPopupWindow extends PopupWindow {
    /**
     * These defaults stand until the slider first reports a range.
     */
    private String minAge = "0",maxAge="90";
    private RadioGroup radioGroup;
    public ShowSkillClassPopupWindow(Context mContext, View.OnClickListener listener) {
        super(mContext);
        View view = View.inflate(mContext, R.layout.st_popup_skiil_classl, null);
        LinearLayout llMianLayout =view.findViewById(R.id.ll_skill_choose);
        ImageView backImageView = view.findViewById(R.id.iv_skill_choose_back);
        TextView ageTextView = view.findViewById(R.id.tv_skill_choose_age);
        radioGroup=view.findViewById(R.id.rg_skill_choose_sex);
        DoubleSlideSeekBar doubleSlideSeekBar = view.findViewById( R.id.doubleslide_withoutrule);
        doubleSlideSeekBar.setOnRangeListener((min, max) -> {
            // The slider values are rounded to whole numbers by "%.0f"; for example, 17.6 and 45.2
            // become "18" and "45", shown as "18-45".
            minAge = String.format("%.0f",min);
            maxAge =String.format("%.0f",max);
            ageTextView.setText(minAge+"-"+maxAge);
        });
        TextView submitTextView = view.findViewById(R.id.tv_skill_choose_submit);
        backImageView.setOnClickListener(v->dismiss());
        // An empty listener makes the panel consume its own clicks, so taps inside it do not reach
        // the root view's dismiss handler.
        llMianLayout.setOnClickListener(v->{});
        // The popup closes before the listener runs. The ages and radio state stay in this object,
        // so the getters still work inside the listener.
        submitTextView.setOnClickListener(v->{
            dismiss();
            listener.onClick(v);
        });

        setContentView(view);
        //设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setOnClickListener(v -> dismiss());
    }

    /**
     * Falls back to "0" if the value is empty; null also counts as empty for TextUtils.isEmpty.
     */
    public String getMinAge() {
        return TextUtils.isEmpty(minAge)?"0":minAge;
    }

    public String getMaxAge() {
        return TextUtils.isEmpty(maxAge)?"0":maxAge;
    }

    /**
     * Relies on the radio group having at least three RadioButton children in this order. The
     * first maps to "0", the second to "2" and the third to "1". If none is checked the result is
     * "0".
     */
    public String getSex(){
        RadioButton rb1 = (RadioButton)radioGroup.getChildAt(0);
        RadioButton rb2 = (RadioButton)radioGroup.getChildAt(1);
        RadioButton rb3 = (RadioButton)radioGroup.getChildAt(2);
        if (rb1.isChecked()){
            return "0";
        }
        if (rb2.isChecked()){
            return "2";
        }
        if (rb3.isChecked()){
            return "1";
        }
        return "0";
    }
}
