/*
 * Shows a full-screen, dimmed popup with a received red-envelope amount. The constructor does all
 * the work: it inflates the layout, sizes the centred card from the screen width, and fills in the
 * sender's name, circular avatar and amount text. It then wires the close icon. The root view has
 * no click handler, so a tap on the dimmed area does not close the popup; only the close icon
 * does.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenroto.shitoudianjing.R;

/**
 * 收到喜钱
 */
public class ShowGetRedEnvelopesMoneyPopupWindow extends PopupWindow {
    /**
     * View references taken from the inflated layout once, in the constructor, and used only
     * there.
     */
    private FrameLayout bgFrameLayout;
    private ImageView headImageView, closeImageView;
    private TextView nameTextView, moneyTextView;
    public ShowGetRedEnvelopesMoneyPopupWindow(Context mContext,String name,String head,
                                               String money) {
        super(mContext);
        View view = View.inflate(mContext, R.layout.popup_social_get_red_envelopes_money, null);
        bgFrameLayout =view.findViewById(R.id.ll_social_get_red_envelopes_money);
        headImageView =view.findViewById(R.id.iv_social_get_red_envelopes_head_money);
        nameTextView = view.findViewById(R.id.tv_social_get_red_envelopes_name_money);
        moneyTextView = view.findViewById(R.id.tv_social_get_red_envelopes_money);
        closeImageView = view.findViewById(R.id.iv_get_red_envelopes_money_close);
        setContentView(view);
        //设置宽高
        int screenWidth=HHSoftScreenUtils.screenWidth(mContext)-HHSoftDensityUtils.dip2px(mContext, 100);
        // The card is square-ish and scales with the device: its width is the screen width minus
        // 100dp, and its height is that width plus 60dp. For example, a 1080px-wide screen at
        // density 3 gives 1080 - 300 = 780px wide and 180 + 780 = 960px tall.
        LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(screenWidth,HHSoftDensityUtils.dip2px(mContext, 60)+screenWidth);
        linearLayoutParams.gravity= Gravity.CENTER;
        bgFrameLayout.setLayoutParams(linearLayoutParams);
        // The popup covers the whole screen, and the half-transparent background set below dims
        // everything behind the card.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key input, including the back key, while it is shown.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        nameTextView.setText(name);
        // The avatar is loaded from the given address and clipped to a circle, with the default
        // round head image used as the placeholder.
        HHSoftImageUtils.loadCircleImage(mContext, R.drawable.default_head_circle, head, headImageView);

        // The amount and its suffix go into one span builder so that only the suffix can be styled
        // smaller.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(money);
        // The suffix starts at the builder's current length. For money "50", start is 2 and end is
        // 2 plus the length of the suffix string.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(mContext.getString(R.string.red_for_diamond_num));
        int end = spannableStringBuilder.length();
        // AbsoluteSizeSpan takes pixels, so 13sp is converted first. The span covers only the
        // suffix, and the amount keeps the TextView's own size.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(mContext,13)),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyTextView.setText(spannableStringBuilder);
        closeImageView.setOnClickListener(v -> dismiss());


    }
}
