/*
 * Shows a full-screen, half-transparent popup for one goods item. It loads the head image, the
 * style image and the nickname from a GoodsInfo, and lists the item's specifications in a
 * horizontal RecyclerView. The ID of the single checked specification is kept in gridViewID. The
 * constructor inflates and binds the views, runs setValues to fill them, then sizes the banner
 * image and configures the window. Clicks on the buy and give buttons go to the caller's listener,
 * which can read the current choice through getGridViewID while the popup is still showing.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.ShoppingBuyAdapter;
import com.zenroto.shitoudianjing.model.viewmodel.GoodsInfo;
import com.zenroto.shitoudianjing.model.viewmodel.ShoppingMallInfo;

public class UserRechargePop extends PopupWindow {
    private Context context;
    private ImageView headImageView,styleImageView,bgImageView;
    private TextView nameTextView;
    private RecyclerView recyclerView;
    private ShoppingBuyAdapter adapter;
    private TextView buyTextView,giveTextView;
    /**
     * Specification ID of the checked row. It stays null when the list is null or empty; otherwise
     * it starts as the first row's ID and follows each tap.
     */
    private String gridViewID;
    private GoodsInfo goodsInfo;
    private int pos;

    public UserRechargePop(Context context, GoodsInfo memberDTO, int pos, View.OnClickListener giveListener, String ID) {
        super(context);
        this.context = context;
        this.pos = pos;
        this.goodsInfo = memberDTO;
        View view = View.inflate(context, R.layout.st_popup_recharge, null);
        headImageView = (ImageView)view.findViewById(R.id.iv_recharge_head);
        nameTextView = (TextView)view.findViewById(R.id.tv_shopping_recharge_name);
        buyTextView = (TextView)view.findViewById(R.id.tv_recharge_buy);
        giveTextView = (TextView)view.findViewById(R.id.tv_recharge_give);
        recyclerView = (RecyclerView)view.findViewById(R.id.gv_recharge_pop);
        styleImageView = (ImageView)view.findViewById(R.id.iv_recharge_head_style);
        bgImageView = (ImageView)view.findViewById(R.id.tv_shopping_recharge_bg);
        setContentView(view);
        // setValues must run after every findViewById above and after goodsInfo is assigned,
        // because it writes into those views and reads that object.
        setValues();
        // The banner width is the screen width less 30dp, and its height keeps roughly a 17:5
        // ratio. The division truncates before the multiply, so a width of 990px gives 990/17 =
        // 58, and 58 * 5 = 290px.
        int width = (HHSoftScreenUtils.screenWidth(context)
                - HHSoftDensityUtils.dip2px(context, 30.0F));
        bgImageView.setLayoutParams(new FrameLayout.LayoutParams(width, (width / 17) * 5));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Making the popup focusable, with a non-null background drawable set below, lets it take
        // key events such as back while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(
                context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A tap on the root layout that no child consumes closes the popup.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Buy forwards the click to the caller before dismissing, so the caller can still read
        // getGridViewID from a live popup, and then closes it.
        buyTextView.setOnClickListener(v -> {
            giveListener.onClick(v);
            dismiss();
        });
        // Give uses the same listener but leaves the popup open. The caller receives the clicked
        // view and can tell the two buttons apart by it.
        giveTextView.setOnClickListener(view1 -> {
            giveListener.onClick(view1);
        });
    }

    /**
     * Fills the header views from goodsInfo and builds the specification list with single-choice
     * behavior. The checked flags live on the ShoppingMallInfo items themselves, and the adapter
     * renders from that shared list.
     */
    private void setValues() {
        HHSoftImageUtils.loadCircleImage(context,R.drawable.default_head_circle,goodsInfo.getHeadImg(),headImageView);
        HHSoftImageUtils.loadImage(context,R.drawable.head_frame_girl,goodsInfo.getGoodsImg(),styleImageView);
        nameTextView.setText(goodsInfo.getNickName());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ShoppingBuyAdapter(context, goodsInfo.getGoodsSpecificationsList(), new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int p, View view) {
                // Records the tapped row's ID, clears every checked flag, checks only row p, and
                // refreshes the whole list so the old highlight goes away.
                gridViewID = goodsInfo.getGoodsSpecificationsList().get(p).getSpecificationsID();
                for (int i = 0; i < goodsInfo.getGoodsSpecificationsList().size(); i++) {
                    goodsInfo.getGoodsSpecificationsList().get(i).setChecked(false);
                }
                goodsInfo.getGoodsSpecificationsList().get(p).setChecked(true);
                for (ShoppingMallInfo info : goodsInfo.getGoodsSpecificationsList()) {
                    info.setChecked(false);
                }
                goodsInfo.getGoodsSpecificationsList().get(p).setChecked(true);
                adapter.notifyDataSetChanged();
            }

            // The two-index click overload does nothing here.
            @Override
            public void adapterClickListener(int p, int chilPos, View view) {

            }
        });
        recyclerView.setAdapter(adapter);
        // Default choice: when the list has items, the first one is checked and its ID is stored.
        // A null or empty list leaves gridViewID null and nothing checked.
        if (goodsInfo.getGoodsSpecificationsList() != null) {
            if (goodsInfo.getGoodsSpecificationsList().size() > 0) {
                gridViewID = goodsInfo.getGoodsSpecificationsList().get(0).getSpecificationsID();
                for (ShoppingMallInfo info : goodsInfo.getGoodsSpecificationsList()) {
                    info.setChecked(false);
                }
                goodsInfo.getGoodsSpecificationsList().get(0).setChecked(true);
            }
        }
    }

    //获取gridViewID
    public String getGridViewID() {
        // Reflects the most recent tap, or the first row if no row was tapped yet.
        return gridViewID;
    }
}
