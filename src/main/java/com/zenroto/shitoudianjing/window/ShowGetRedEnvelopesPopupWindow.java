/*
 * Shows a full-screen, dimmed popup announcing that a red envelope was grabbed. It shows the
 * sender's name and circular avatar on a card sized from the screen width. Tapping anywhere on the
 * root view closes it. The confirm image has no handler here: callers fetch it through
 * backSureImageView and attach their own click action after construction.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
 * 抢到喜钱弹窗
 */
public class ShowGetRedEnvelopesPopupWindow extends PopupWindow {
    private FrameLayout bgFrameLayout;
    private ImageView sureImageView,headImageView;
    private TextView nameTextView;
    /**
     * The context, name and avatar address are kept in fields because initValues reads them rather
     * than taking parameters.
     */
    private Context context;
    private String name,head;
    public ShowGetRedEnvelopesPopupWindow(Context mContext, String name, String head) {
        super(mContext);
        context = mContext;
        this.name =name;
        this.head =head;
        // Inflation and the findViewById lookups must happen before initValues, which writes into
        // these views.
        View view = View.inflate(mContext, R.layout.popup_social_get_red_envelopes, null);
        bgFrameLayout =view.findViewById(R.id.ll_social_get_red_envelopes);
        sureImageView =view.findViewById(R.id.iv_social_get_red_envelopes_sure);
        headImageView =view.findViewById(R.id.iv_social_get_red_envelopes_head);
        nameTextView = view.findViewById(R.id.tv_social_get_red_envelopes_name);
        setContentView(view);
        //设置宽高
        int screenWidth=HHSoftScreenUtils.screenWidth(mContext)-HHSoftDensityUtils.dip2px(mContext, 100);
        // Same sizing as the money popup: the card width is the screen width minus 100dp, and its
        // height is that width plus 60dp.
        LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(screenWidth,HHSoftDensityUtils.dip2px(mContext, 60)+screenWidth);
        linearLayoutParams.gravity= Gravity.CENTER;
        bgFrameLayout.setLayoutParams(linearLayoutParams);
        initValues();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any click that reaches the root view closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * Copies the stored name into the text view and loads the stored avatar as a circle with the
     * default head as placeholder. It depends on the constructor having set the fields and views
     * first.
     */
    private void initValues() {
        nameTextView.setText(name);
        HHSoftImageUtils.loadCircleImage(context, R.drawable.default_head_circle, head, headImageView);
    }

    /**
     * Returns the confirm button so the caller can set its click handling.
     */
    public ImageView backSureImageView(){
        return sureImageView;
    }
}
