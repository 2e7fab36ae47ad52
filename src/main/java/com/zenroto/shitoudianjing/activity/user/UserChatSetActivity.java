/*
 * Chat settings for one other user, whose ID comes from the "pUserID" extra. A page load fetches
 * that user's profile and fills the avatar, nickname, account ID, remark and blacklist checkbox.
 * The remark row opens the remark editor for a result, and the returned text updates the label and
 * the RongIM user cache. The complaint row opens the report screen. The blacklist checkbox sends a
 * relation change, deletes the private chat messages on success and reverts the box otherwise.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import retrofit2.Call;

/**
 * 会话设置
 **/
public class UserChatSetActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private ImageView imgImageView;
    private TextView nameTextView, idTextView, remarksTextView, complaintTextView;
    private LinearLayout remarksLinearLayout;
    private CheckBox blacknameCheckBox;
    private UserInfo userInfo;
    /**
     * Sent as the other user's ID in every request and extra on this screen.
     */
    private String pUserID;//朋友id
    /**
     * Set on each blacklist click, "3" when the box is now checked and "4" when it is unchecked.
     */
    private String changeType;
    /**
     * Holds the remark shown on screen, or the nickname when there is no remark. It is the text
     * prefilled in the remark editor.
     */
    private String mark;//备注

    private static final int REQUEST_CODE_GET_REMARKS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_chat_set);
        containerView().addView(initView());
        initListeners();
        // The ID is read before the load state changes, so the page load request can use it.
        pUserID = getIntent().getStringExtra("pUserID");
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_chat_setting, null);
        imgImageView = getViewByID(view, R.id.iv_user_chat_set_img);
        nameTextView = getViewByID(view, R.id.tv_user_chat_set_name);
        idTextView = getViewByID(view, R.id.tv_user_chat_set_id);
        remarksLinearLayout = getViewByID(view, R.id.ll_user_chat_set_remarks);
        remarksTextView = getViewByID(view, R.id.tv_user_chat_set_remarks);
        blacknameCheckBox = getViewByID(view, R.id.cb_user_chat_set_black_name);
        complaintTextView = getViewByID(view, R.id.tv_user_chat_set_complaint);
        return view;
    }

    private void initListeners() {
        remarksLinearLayout.setOnClickListener(this);
        complaintTextView.setOnClickListener(this);
        blacknameCheckBox.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // A code of 100 fills the views and shows the content, and 101 shows the no-data state.
        // Any other code leaves the loading state as it is, and a network failure shows the failed
        // state.
        addRequestCallToMap("userAddressInfoModelAsync", UserDataManager.userAddressInfoModelAsync(
                UserInfoUtils.getUserID(getPageContext()), pUserID,
                (call, response) -> {
                    if (response.code == 100) {
                        userInfo = (UserInfo) response.object;
                        setValues();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else if (101 == response.code) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    }
                }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void setValues() {
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                userInfo.getHeadImg(), imgImageView);
        nameTextView.setText(userInfo.getNickName());
        idTextView.setText(String.format(getPageContext().getString(R.string.user_id), userInfo.getAccountID()));
        remarksTextView.setText(userInfo.getRemarks());
        // With an empty remark the nickname stands in. For example, remark "" and nickname "A"
        // show "A" and also prefill the editor with "A".
        if (userInfo.getRemarks().isEmpty()) {
            remarksTextView.setText(userInfo.getNickName());
            mark = userInfo.getNickName();
        } else {
            remarksTextView.setText(userInfo.getRemarks());
            mark = userInfo.getRemarks();
        }
        // The box is checked only when the value is exactly "1".
        if (userInfo.getIsBlack().equals("1")) {
            blacknameCheckBox.setChecked(true);
        } else {
            blacknameCheckBox.setChecked(false);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_user_chat_set_remarks:
                intent = new Intent(getPageContext(), UserChatSetModifyRemarksActivity.class);
                intent.putExtra("pUserID", pUserID);
                intent.putExtra("mark", mark);
                // The result is matched by this request code in onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_GET_REMARKS);
                break;
            case R.id.tv_user_chat_set_complaint:
                intent = new Intent(getPageContext(), UserReportRoomActivity.class);
                // The report screen gets module ID "1" with this user's ID as the key.
                intent.putExtra("moduleID", "1");
                intent.putExtra("keyID", pUserID);
                startActivity(intent);
                break;
            case R.id.cb_user_chat_set_black_name:
                loadBlack();
                break;
        }
    }

    protected void loadBlack() {
        // A CheckBox toggles itself before its OnClickListener runs, so isChecked here is the
        // state the user just chose.
        if (blacknameCheckBox.isChecked()) {
            changeType = "3";
        } else {
            changeType = "4";
        }
        // The chosen state is captured so a rejected or failed request can restore the previous
        // state by flipping it back.
        final boolean checked = blacknameCheckBox.isChecked();
        addRequestCallToMap("editMsgUserRelation", MessageDataManager.editMsgUserRelation(
                UserInfoUtils.getUserID(getPageContext()), pUserID, changeType,
                (call, response) -> {
                    if (response.code == 100) {
                        // On success all locally stored messages of the private conversation with
                        // this user are deleted. Both callbacks are empty, so the outcome is not
                        // reported.
                        RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, pUserID, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {

                            }
                        });
                    } else {
                        // Any code other than 100 reverts the box without showing a message. A
                        // network failure below does the same.
                        blacknameCheckBox.setChecked(!checked);
                    }
                }, (call, e) -> {
                    blacknameCheckBox.setChecked(!checked);
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark changes only when the editor finished with RESULT_OK for this request code.
        // Backing out of the editor leaves the remark as it was.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GET_REMARKS) {
            mark = data.getStringExtra("content");
            remarksTextView.setText(mark);
            // The new remark refreshes only this user's cached RongYun info so chat screens show it.
            // userInfo is set only after a successful load.
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(userInfo.getUserID(), mark,
                    Uri.parse(userInfo.getHeadImg())));
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_modify_remarks_success);
        }
    }
}
