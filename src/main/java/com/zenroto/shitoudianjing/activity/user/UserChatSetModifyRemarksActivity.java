/*
 * Edits the remark that the current user keeps for another user. It receives the user ID and the
 * current remark as extras and prefills the field with the cursor at the end. On save the text is
 * trimmed and an empty value is rejected. Otherwise the remark is sent to the server, and a code
 * of 100 returns the trimmed text under "content" with RESULT_OK and closes the screen.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

/**
 * 修改备注界面
 **/
public class UserChatSetModifyRemarksActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    private EditText remarksEditText;
    private TextView saveTextView;
    private String content;
    private String pUserID;
    private String mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_modify_self_remarks);
        topViewManager().lineViewVisibility(View.GONE);
        pUserID = getIntent().getStringExtra("pUserID");
        mark = getIntent().getStringExtra("mark");
        containerView().addView(initView());
        initListeners();

    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_chat_set_remarks, null);
        remarksEditText = getViewByID(view, R.id.et_user_add_remarks);
        saveTextView = getViewByID(view, R.id.tv_user_sure_remarks_save);
        remarksEditText.setText(mark);
        // Puts the cursor after the prefilled text. The "mark" extra must be non-null for length
        // to work.
        remarksEditText.setSelection(mark.length());
        return view;
    }

    private void initListeners() {
        saveTextView.setOnClickListener(this);
    }

    /**
     * Runs only from the save button's click.
     */
    protected void onLoad() {
        // Trimming makes whitespace-only input count as empty. For example, "  A " is saved as
        // "A".
        content = remarksEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_modify_remarks);
            return;
        }
        addRequestCallToMap("editRemark", UserDataManager.editRemark(
                UserInfoUtils.getUserID(getPageContext()), pUserID, content,
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // Every server response shows its message, whether or not the save succeeded.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    // Only code 100 closes the screen. Any other code keeps the editor open so the
                    // user can try again.
                    if (response.code == 100) {
                        Intent intent = new Intent();
                        // The "content" key is the one the chat settings screen reads the new
                        // remark from.
                        intent.putExtra("content", content);
                        Log.i("dev", "onLoad: " + content);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_sure_remarks_save:
                onLoad();
                break;
        }
    }
}
