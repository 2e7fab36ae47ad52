/*
 * Shows a full-screen dimmed popup for sending a gift in a group chat room. The constructor
 * inflates the panel, shows or hides the recipient strip by room type, binds the shared member
 * list to a horizontal recycler, starts an async wallet lookup and hands the send flag to a gift
 * fragment that the activity already hosts. The checked flags inside memberList and the isAllWheat
 * flag hold the recipient selection, which both the "all" toggle and per-member taps change. The
 * send button joins the chosen ids, asks the fragment for the checked gift and passes everything
 * to ISendGiftListener. Dismissing the window also removes that fragment from the activity.
 */
package com.zenroto.shitoudianjing.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserShoppingRechargeActivity;
import com.zenroto.shitoudianjing.adapter.social.SocialSendGiftChoicePersonAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.fragment.social.SocialSendGiftParentFragment;
import com.zenroto.shitoudianjing.imp.ISendGiftListener;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.agora.chatroom.model.Member;

import java.util.List;

/**
 * 群聊礼物窗口
 */
public class SocialSendGiftWindow extends PopupWindow {

    private Context context;

    private LinearLayout bottomLinearLayout;
    private FrameLayout allFrameLayout;
    private TextView allTextView;
    private ImageView checkImageView;
    private RecyclerView peopleRecyclerView;//全麦视图
    private TextView kingTextView;//金币余额，平时显示（点击充值）
    private TextView diamondTextView;//钻石余额（点击充值）
    private TextView giftNumTextView;//礼物数量（点击选择）
    private TextView sendTextView;//发送按钮
    private LinearLayout headListLinearLayout;//是否有人麦
    private LinearLayout allLinearLayout;//All layout
    private View lineView;

    /**
     * True only while every member is checked. The "all" button flips it, each member tap
     * recomputes it, and setVisibility draws it.
     */
    private boolean isAllWheat = false;//是否全麦
    /**
     * Created on the first tap on the count view and reused after that, so the count callback is
     * wired only once.
     */
    private StShowSendGiftGiftNumWindow giftGiftNumWindow;//选择礼物的数量弹窗
    /**
     * Looked up in the activity by view id and may be null. When it is null, setData is skipped
     * and tapping send does nothing.
     */
    private SocialSendGiftParentFragment fragment;//发送礼物碎片
    private FragmentActivity activity;//页面
    /**
     * The same list object the caller passed in and the adapter displays. Selection is stored by
     * setting each Member's checked flag in place, not in a separate set.
     */
    private List<Member> memberList;//人员列表
    private SocialSendGiftChoicePersonAdapter adapter;
    /**
     * Comma-separated recipient ids, rebuilt from scratch on every send tap.
     */
    private String pUserID;

    public SocialSendGiftWindow(View view, Context context, List<Member> memberList, FragmentActivity activity,
                                String isSentGift, String roomType, String giftPeopleID, String isCommon,
                                String commonGiftID, final ISendGiftListener listener) {
        super(context);
        this.context = context;
        this.memberList = memberList;
        this.activity = activity;
        View contentView = View.inflate(context, R.layout.st_window_send_gift, null);
        allFrameLayout = (FrameLayout) contentView.findViewById(R.id.fl_all_click_for);
        allTextView = (TextView) contentView.findViewById(R.id.tv_social_gift_all_wheat);
        allLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_send_gift_for);
        checkImageView = (ImageView) contentView.findViewById(R.id.iv_send_gift_all_check_for);
        peopleRecyclerView = (RecyclerView) contentView.findViewById(R.id.gv_send_gift_people_for);
        kingTextView = (TextView) contentView.findViewById(R.id.tv_social_king_num_for);
        diamondTextView = (TextView) contentView.findViewById(R.id.tv_social_diamond_num_for);
        giftNumTextView = (TextView) contentView.findViewById(R.id.tv_send_gift_num_for);
        sendTextView = (TextView) contentView.findViewById(R.id.tv_send_gift_send_for);
        headListLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_send_gift_user_for_list);
        lineView = contentView.findViewById(R.id.view_send_gift_line);
        bottomLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_send_gift_bottom);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // The half-transparent background plus MATCH_PARENT width and height make the popup a
        // full-screen dim overlay. Tapping the overlay dismisses it.
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Room type "1" hides the recipient strip and its divider. Any other value shows them.
        if ("1".equals(roomType)) {
            headListLinearLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            headListLinearLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
        // setPeopleInfo must run first because it creates the adapter that the "all" handler later
        // refreshes. setVisibility then draws the initial unchecked state, since isAllWheat starts
        // false.
        setPeopleInfo();//获取麦上人员信息
        getUserWallet();//查看余额信息
        setVisibility();//设置全麦视图展示状态

        fragment = (SocialSendGiftParentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_gift_second_for);
        if (fragment != null) {
            fragment.setData(isSentGift);
        }
        //点击选择礼物数量
        giftNumTextView.setOnClickListener(v -> {
            //选择自己购买礼物的数量
            if (giftGiftNumWindow == null) {
                // A count of "-1" from the picker means "custom". It opens the edit dialog
                // prefilled with the current count; any other value is written straight into the
                // count view.
                giftGiftNumWindow = new StShowSendGiftGiftNumWindow(context, v12 -> {
                    String action = giftGiftNumWindow.getNum();
                    if ("-1".equals(action)) {
                        showEditDialog(giftNumTextView.getText().toString().trim(), context.getString(R.string.input_num), context.getString(R.string.please_input_num));
                    } else {
                        giftNumTextView.setText(action);
                    }
                });
            }
            if (!giftGiftNumWindow.isShowing()) {
                // Anchored to the caller's view and placed 35dp in from the right edge and 40dp up
                // from the bottom. The isShowing check stops repeated taps from showing it twice.
                giftGiftNumWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, HHSoftDensityUtils.dip2px(context, 35), HHSoftDensityUtils.dip2px(context, 40));
            }
        });

        // Page 1 of the recharge screen is opened for gold and page 0 for diamonds. dismiss runs
        // first, which also removes the gift fragment.
        kingTextView.setOnClickListener(view1 -> {
            dismiss();
            Intent intent = new Intent(context, UserShoppingRechargeActivity.class);
            intent.putExtra("currentPage", 1);
            context.startActivity(intent);
        });

        diamondTextView.setOnClickListener(view12 -> {
            dismiss();
            Intent intent = new Intent(context, UserShoppingRechargeActivity.class);
            intent.putExtra("currentPage", 0);
            context.startActivity(intent);
        });

        sendTextView.setOnClickListener(view13 -> {
            pUserID = "";
            // In room type "2" the recipients are the checked members. For example, checked ids 7
            // and 9 build "7,9," and the trailing comma is cut to give "7,9". If nobody is
            // checked, a toast is shown and sending stops.
            if ("2".equals(roomType)) {
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).isChecked()) {
                        pUserID += memberList.get(i).getUserId() + ",";
                    }
                }
                if (TextUtils.isEmpty(pUserID)) {
                    HHSoftTipUtils.getInstance().showToast(context, R.string.please_choose_send_people);
                    return;
                }
                pUserID = pUserID.substring(0, pUserID.length() - 1);
            } else {
                // All other room types send to the fixed giftPeopleID from the constructor, with
                // no check for an empty value.
                pUserID = giftPeopleID;
            }
            if (fragment != null) {
                GiftInfo giftInfo = fragment.getCheckedGiftInfo();
                if (giftInfo == null) {
                    HHSoftTipUtils.getInstance().showToast(context, R.string.please_choose_gift);
                    return;
                }
                // The count is sent as the view's text. The picker or the edit dialog must already
                // have kept it to a positive number.
                String giftNum = giftNumTextView.getText().toString().trim();
                listener.sendGiftForSecond(R.id.tv_send_gift_send_for, pUserID, giftNum, giftInfo);
            }
        });

        // Flips the "all" state and forces every member to match it, which overwrites any
        // individual picks made before.
        allFrameLayout.setOnClickListener(view14 -> {
            isAllWheat = !isAllWheat;
            setVisibility();
            for (int i = 0; i < memberList.size(); i++) {
                memberList.get(i).setChecked(isAllWheat);
            }
            adapter.notifyDataSetChanged();
        });
        contentView.setOnClickListener(v -> dismiss());
        // The empty listener makes taps on the panel itself get consumed, so only taps on the
        // surrounding overlay reach the dismiss handler on contentView.
        allLinearLayout.setOnClickListener(v -> {
        });
    }

    @Override
    public void dismiss() {
        // The fragment removal is committed after the popup closes. The fragment field keeps its
        // reference, so this window should not be shown again after dismissal.
        super.dismiss();
        if (activity != null && fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * 设置是否全麦选择，直接选择
     */
    private void setPeopleInfo() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        peopleRecyclerView.setLayoutManager(linearLayoutManager);
        peopleRecyclerView.setHasFixedSize(true);
        peopleRecyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new SocialSendGiftChoicePersonAdapter(context, memberList, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int position, View view) {
                if (memberList.get(position).isChecked()) {
                    memberList.get(position).setChecked(false);
                } else {
                    memberList.get(position).setChecked(true);
                }
                // After toggling the tapped member, isAllWheat is rebuilt by assuming true and
                // clearing it at the first unchecked member. For example, with three members of
                // which two are checked, it ends false and the "all" check icon hides.
                isAllWheat = true;
                for (int i = 0; i < memberList.size(); i++) {
                    if (!memberList.get(i).isChecked()) {
                        isAllWheat = false;
                        break;
                    }
                }
                setVisibility();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void adapterClickListener(int position, int flag, View view) {

            }
        });
        peopleRecyclerView.setAdapter(adapter);
    }

    //适配全麦的选项
    private void setVisibility() {
        // Shows the check icon and the checked background only in the "all" state; otherwise it
        // hides the icon and uses the unchecked background.
        if (isAllWheat) {
            checkImageView.setVisibility(View.VISIBLE);
            allTextView.setBackgroundResource(R.drawable.shape_main_send_gift_all_6);
        } else {
            checkImageView.setVisibility(View.GONE);
            allTextView.setBackgroundResource(R.drawable.shape_main_send_gift_all_not_checked_6);
        }
    }

    /**
     * 编辑窗口
     *
     * @param info  编辑内容
     * @param tips  标题
     * @param title 提示
     */
    private void showEditDialog(String info, String tips, final String title) {
        // The tips argument becomes the dialog title, while title is used both as the input hint
        // and as the error toast text.
        Dialog dialog = new Dialog(context, R.style.ZenviRix_Dialog_Base);
        View dialogView = View.inflate(context, R.layout.st_user_activity_info_dialog, null);
        final EditText contentEditText = (EditText) dialogView.findViewById(R.id.tv_dialog_msg);
        TextView cancelTextView = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
        TextView saveTextView = (TextView) dialogView.findViewById(R.id.tv_dialog_sure);
        TextView textView1 = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        textView1.setText(tips);
        contentEditText.setHint(title);
        contentEditText.setText(info);
        // Puts the cursor after the prefilled count. info arrives already trimmed, so the trimmed
        // length is within bounds.
        contentEditText.setSelection(contentEditText.getText().toString().trim().length());
        // Restricts input to digits, so the keyboard cannot enter signs or decimals.
        contentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is the screen width minus 100dp, leaving a 50dp margin on each side.
        params.width = HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 100);
        dialog.getWindow().setAttributes(params);
        cancelTextView.setOnClickListener(v -> dialog.dismiss());

        saveTextView.setOnClickListener(v -> {
            String content = contentEditText.getText().toString().trim();
            // Text that fails to parse becomes 0. So "", "0" and "abc" are rejected with a toast,
            // while "12" is written into the count view and closes the dialog.
            if (TurnsUtils.getInt(content, 0) <= 0) {
                HHSoftTipUtils.getInstance().showToast(context, title);
                return;
            }
            giftNumTextView.setText(content);
            dialog.dismiss();
        });
        dialog.show();
    }

    //金币余额视图
    public TextView backKingTextView() {
        // Exposes the gold balance view that getUserWallet fills in.
        return kingTextView;
    }

    public TextView backDiamondTextView() {
        return diamondTextView;
    }

    /**
     * 查看余额
     */
    private void getUserWallet() {
        // Asynchronous. The views show the wallet values only when the response code is 100. Any
        // other code, or a request failure, shows "0" for both gold and diamonds.
        UserDataManager.userWallet(UserInfoUtils.getUserID(context), (call, response) -> {
            if (response.code == 100) {
                RoomInfo userInfo = (RoomInfo) response.object;
                kingTextView.setText(userInfo.getUserGoldFees());
                diamondTextView.setText(userInfo.getUserDiamondsFees());
            } else {
                kingTextView.setText("0");
                diamondTextView.setText("0");
            }
        }, (call, t) -> {
            kingTextView.setText("0");
            diamondTextView.setText("0");
        });
    }
}
