/*
 * Shows a full-screen dimmed popup for sending diamond red envelopes to people in a room. The
 * constructor inflates the panel, starts an async fetch of the user's remaining diamonds and binds
 * the shared person list to a horizontal recycler. The "only one" toggle switches between sending
 * to everyone in the list and sending to a single checked person; the adapter tap handler and the
 * send button both read its selected state. The send button validates the envelope count and
 * diamond amount, builds the recipient ids and calls ISendRedEnvelopesListener. isCheck reports
 * the current mode to outside code.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserRedEnvelopesActivity;
import com.zenroto.shitoudianjing.activity.user.UserShoppingRechargeActivity;
import com.zenroto.shitoudianjing.adapter.social.SocialSendRedEnvelopesPersonAdapter;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.imp.ISendRedEnvelopesListener;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.agora.chatroom.model.Member;

import java.util.List;

/**
 * 群聊礼物红包发送
 */
public class SocialSendRedEnvelopesWindow extends PopupWindow {

    private Context context;
    private TextView recordTextView;//记录
    private EditText redEditText;//红包数量
    private EditText diamondEditText;//分配钻石数量
    private TextView extraTextView;//剩余钻石数量
    private RecyclerView peopleRecyclerView;//人员列表
    private TextView rechargeTextView;//充值
    private TextView onlyTextView;//是否只给一人发送
    private TextView sendTextView;//发送红包

    /**
     * Shared with the adapter. Members' checked flags matter only in single-recipient mode; in
     * group mode every person is a recipient.
     */
    private List<Member> personList;//人员列表
    private SocialSendRedEnvelopesPersonAdapter adapter;
    /**
     * Sent with the user id to the red-envelope lookup in getRedValues.
     */
    private String roomID;
    private String pUserID;
    private ISendRedEnvelopesListener clickListener;
    private LinearLayout allLinearLayout;//All layout

    public SocialSendRedEnvelopesWindow(Context context, List<Member> personList, String roomID, final ISendRedEnvelopesListener clickListener) {
        super(context);
        this.context = context;
        this.personList = personList;
        this.roomID = roomID;
        this.clickListener = clickListener;
        View contentView = View.inflate(context, R.layout.st_window_send_red_envelopes, null);
        recordTextView = (TextView) contentView.findViewById(R.id.tv_red_envelopes_record);
        redEditText = (EditText) contentView.findViewById(R.id.et_red_envelopes_num);
        diamondEditText = (EditText) contentView.findViewById(R.id.et_red_envelopes_diamond_num);
        extraTextView = (TextView) contentView.findViewById(R.id.tv_red_envelopes_extra);
        peopleRecyclerView = (RecyclerView) contentView.findViewById(R.id.gv_red_envelopes);
        rechargeTextView = (TextView) contentView.findViewById(R.id.tv_red_envelopes_recharge);
        onlyTextView = (TextView) contentView.findViewById(R.id.tv_red_envelopes_for_only_one);
        sendTextView = (TextView) contentView.findViewById(R.id.tv_red_envelopes_sure);
        allLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_send_red_for);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Starts the async balance request before the list is bound. Its result only updates
        // extraTextView.
        getRedValues();
        setPeopleInfo();//获取麦上人员信息
        recordTextView.setOnClickListener(view -> {
            Intent intent = new Intent(context, UserRedEnvelopesActivity.class);
            context.startActivity(intent);
        });
        rechargeTextView.setOnClickListener(view -> {
            Intent intent = new Intent(context, UserShoppingRechargeActivity.class);
            intent.putExtra("currentPage", 0);
            context.startActivity(intent);
        });
        // Toggles single-recipient mode. Turning it on fixes the envelope count at 1, locks the
        // field, and pre-checks the first person when personList is not empty.
        onlyTextView.setOnClickListener(view -> {
            // Turning single mode off clears and unlocks the count field and unchecks everyone, so
            // group mode starts with no stale selection.
            if (onlyTextView.isSelected()) {
                onlyTextView.setSelected(false);
                redEditText.setText("");
                redEditText.setEnabled(true);
                for (int i = 0; i < personList.size(); i++) {
                    personList.get(i).setChecked(false);
                }
            } else {
                redEditText.setText("1");
                redEditText.setEnabled(false);
                onlyTextView.setSelected(true);
                if (!personList.isEmpty()) {
                    personList.get(0).setChecked(true);
                }
            }
            adapter.notifyDataSetChanged();
        });
        sendTextView.setOnClickListener(view13 -> {
            // The checks run in order: the count must not be empty, the diamond amount must not be
            // empty, and the count must not exceed the diamonds. For example, 5 envelopes with 3
            // diamonds is rejected, and 3 with 3 passes. Text that fails to parse counts as 0.
            String redNum = redEditText.getText().toString().trim();
            if (TextUtils.isEmpty(redNum)) {
                HHSoftTipUtils.getInstance().showToast(context, R.string.red_for_please_input_red_num);
                return;
            }
            String diamond = diamondEditText.getText().toString().trim();
            if (TextUtils.isEmpty(diamond)) {
                HHSoftTipUtils.getInstance().showToast(context, R.string.red_for_please_input_diamond_num);
                return;
            }
            if (TurnsUtils.getInt(redNum, 0) > TurnsUtils.getInt(diamond, 0)) {
                HHSoftTipUtils.getInstance().showToast(context, R.string.red_can_not_more_than_diamond);
                return;
            }
            pUserID = "";
            // In group mode all person ids are joined whether checked or not. For example, ids 4
            // and 5 become "4,5". An empty list leaves the string empty.
            if (!onlyTextView.isSelected()) {
                for (int i = 0; i < personList.size(); i++) {
                    pUserID += personList.get(i).getUserId() + ",";
                }
                if (!TextUtils.isEmpty(pUserID)) {
                    pUserID = pUserID.substring(0, pUserID.length() - 1);
                }
            } else {
                // In single mode the last checked person wins. The tap handler normally keeps
                // exactly one person checked.
                for (int i = 0; i < personList.size(); i++) {
                    if (personList.get(i).isChecked()) {
                        pUserID = personList.get(i).getUserId();
                    }
                }
            }
            // Catches both an empty person list in group mode and no checked person in single
            // mode.
            if (TextUtils.isEmpty(pUserID)) {
                HHSoftTipUtils.getInstance().showToast(context, R.string.please_choose_send_people);
                return;
            }
            // The count and the diamond amount are passed on as the trimmed strings the user
            // typed.
            clickListener.sendRedEnvelopes(R.id.tv_red_envelopes_sure, pUserID, redNum, diamond);
        });

        // Tapping the dim overlay dismisses the popup. The empty panel listener below consumes
        // taps inside the panel so they do not dismiss it.
        contentView.setOnClickListener(v -> dismiss());
        allLinearLayout.setOnClickListener(v -> {
        });
    }

    /**
     * RecyclerView设置人员
     */
    private void setPeopleInfo() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        peopleRecyclerView.setLayoutManager(linearLayoutManager);
        peopleRecyclerView.setHasFixedSize(true);
        peopleRecyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new SocialSendRedEnvelopesPersonAdapter(context, personList, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int position, View view) {
                // In group mode a tap leaves every checked flag unchanged and only sets the
                // recycler as not clickable. In single mode the tapped person becomes the only
                // checked one.
                if (!onlyTextView.isSelected()) {
                    peopleRecyclerView.setClickable(false);
                } else {
                    for (int i = 0; i < personList.size(); i++) {
                        personList.get(i).setChecked(false);
                    }
                    personList.get(position).setChecked(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void adapterClickListener(int position, int flag, View view) {

            }
        });
        peopleRecyclerView.setAdapter(adapter);
    }

    //获取红包结果
    private void getRedValues() {
        SocialDataManager.redPackageModel(UserInfoUtils.getUserID(context), roomID, (call, response) -> {
            // The label is built as the "your extra" string followed by the diamond balance on
            // response code 100, or followed by "0" for any other code.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (response.code == 100) {

                RoomInfo backValueInfo = (RoomInfo) response.object;
                builder.append(context.getString(R.string.red_for_your_extra)).append(backValueInfo.getUserDiamondsFees());
            } else {
                builder.append(context.getString(R.string.red_for_your_extra)).append("0");
            }
            extraTextView.setText(builder);
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(context, call));
    }

    /**
     * 判断是否发送给了个人
     *
     * @return "1"个人
     */
    public String isCheck() {
        // Reads the toggle's current selected state, so the result follows the latest tap on
        // onlyTextView.
        return onlyTextView.isSelected() ? "1" : "0";
    }
}
