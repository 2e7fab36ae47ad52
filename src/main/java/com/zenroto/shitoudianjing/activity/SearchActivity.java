/*
 * Provides a search screen with a keyword box and a per-user history of past keywords, kept
 * separately for each search type taken from the intent (default "1"). History is read, saved and
 * deleted through DBManager on short-lived background threads; the reading and deleting threads
 * post a message code to the handler, and processHandlerMsg updates the views. Submitting a
 * keyword or tapping a history tag goes through jumpIntent, which fills the box and opens the
 * result screen chosen by type. History is loaded in onCreate and again in every onResume, so
 * keywords saved during a search can show up on return.
 */
package com.zenroto.shitoudianjing.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.message.CommunicationSearchFriendActivity;
import com.zenroto.shitoudianjing.activity.social.SocialSearchActivityActivity;
import com.zenroto.shitoudianjing.activity.user.UserSearchReasonActivity;
import com.zenroto.shitoudianjing.db.DBManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.List;

/**
 * 搜索Activity
 */
public class SearchActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    /**
     * Handler message codes: GET_SEARCH_LIST redraws the tags from historyList,
     * DELETE_SEARCH_HISTORY empties it and hides the history block.
     */
    private static final int GET_SEARCH_LIST = 0;
    private static final int DELETE_SEARCH_HISTORY = 2;
    private ImageView backImageView;
    private EditText contentEditText;
    private LinearLayout searchHistoryLinearLayout;
    private ImageView clearHistoryImageView;
    private FlexboxLayout flexboxLayout;
    /**
     * Written by the loading thread and read when GET_SEARCH_LIST is handled; each load replaces
     * it.
     */
    private List<String> historyList;
    /**
     * Search type "1", "2" or "3" picks the result screen in jumpIntent and also scopes which
     * history rows are read, saved and deleted.
     */
    private String type;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty extra falls back to "1", so type is never null when it reaches the
        // database calls.
        type = TextUtils.isEmpty(getIntent().getStringExtra("type")) ? "1" : getIntent().getStringExtra("type");
        // The default top bar is emptied because the inflated layout supplies its own back image
        // and input box.
        topViewManager().topView().removeAllViews();
        initView();
        initListener();
        getSearchKeyWordsByType();
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        topViewManager().lineViewVisibility(View.GONE);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_search, null);
        backImageView = (ImageView) view.findViewById(R.id.iv_search_back);
        contentEditText = (EditText) view.findViewById(R.id.tv_search_key_word);
        searchHistoryLinearLayout = (LinearLayout) view.findViewById(R.id.ll_search_history);
        clearHistoryImageView = (ImageView) view.findViewById(R.id.iv_cancel_delete);
        flexboxLayout = (FlexboxLayout) view.findViewById(R.id.fl_search_history);
        containerView().addView(view);
    }

    private void initListener() {
        clearHistoryImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        contentEditText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = contentEditText.getText().toString().trim();
                // Blank or whitespace-only input only shows a toast; returning true still consumes
                // the search action.
                if (TextUtils.isEmpty(content)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_search_content);
                    return true;
                }
                userID = UserInfoUtils.getUserID(getPageContext());
                // Saving is not awaited, so jumpIntent opens the results at once and the new entry
                // appears only after a later reload of the history.
                new Thread(() -> {
                    DBManager.getInstance(getPageContext()).addSearchHistory(userID, content, type);
                }).start();
                jumpIntent(content);
                return true;
            }
            return false;
        });
    }

    private void getSearchKeyWordsByType() {
        new Thread(() -> {
            // userID is also read by clean, so a delete uses the ID stored by the latest load or
            // search.
            userID = UserInfoUtils.getUserID(getPageContext());
            historyList = DBManager.getInstance(getPageContext()).getSearchHistoryList(userID, type);
            sendHandlerMessage(GET_SEARCH_LIST);
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel_delete:
                DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.clean_history_hint),
                        (dialog, action) -> {
                            dialog.dismiss();
                            if (HHSoftDialogActionEnum.POSITIVE == action) {
                                clean();
                            }
                        });

                break;
            case R.id.iv_search_back:
                finish();
                break;
            default:
                break;
        }
    }

    private final void sendHandlerMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    /**
     * Wraps a bare message code in a message obtained from the handler so the worker threads can
     * signal the page.
     */
    private final void sendHandlerMessage(int what) {
        Message msg = getNewHandlerMessage();
        msg.what = what;
        sendHandlerMessage(msg);
    }

    private final Message getNewHandlerMessage() {
        return mHandler.obtainMessage();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Any progress dialog is dismissed before either message is handled.
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_SEARCH_LIST:
                setHistoryTag();
                break;
            case DELETE_SEARCH_HISTORY:
                // The in-memory list is cleared along with the tags so it matches the rows just
                // deleted.
                historyList.clear();
                flexboxLayout.removeAllViews();
                searchHistoryLinearLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置历史标签
     */
    private void setHistoryTag() {
        // Old tags are removed first because this runs after every load, including each onResume.
        flexboxLayout.removeAllViews();
        // All spacing derives from a 3dp unit: 15dp right and 12dp bottom margins and 18dp by 9dp
        // padding; at density 2 the unit is 6px, giving 30px and 24px margins.
        int padding = HHSoftDensityUtils.dip2px(getPageContext(), 3);
        if (historyList != null && historyList.size() > 0) {
            searchHistoryLinearLayout.setVisibility(View.VISIBLE);
            FlexboxLayout.LayoutParams params =
                    new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, padding * 5, padding * 4);
            for (int i = 0; i < historyList.size(); i++) {
                // Each keyword is trimmed and captured in a final local so each tag's click
                // listener searches its own text.
                final String str = historyList.get(i).trim();
                TextView textView = new TextView(getPageContext());
                textView.setTextSize(12);
                textView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
                textView.setPadding(padding * 6, padding * 3, padding * 6, padding * 3);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.shape_bg_background_90);
                // Tag clicks go straight to the result screen without the history save done for
                // typed searches.
                textView.setOnClickListener(v -> jumpIntent(str));
                textView.setText(str);
                flexboxLayout.addView(textView, params);
            }
        } else {
            searchHistoryLinearLayout.setVisibility(View.GONE);
        }
    }

    private void clean() {
        new Thread(() -> {
            DBManager.getInstance(getPageContext()).deleteSearchHistoryByType(userID, type);
            sendHandlerMessage(DELETE_SEARCH_HISTORY);
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        getSearchKeyWordsByType();
    }

    private void jumpIntent(String str) {
        contentEditText.setText(str);
        contentEditText.setSelection(str.length());
        // A type other than "1", "2" or "3" leaves intent null, so only the box text changes and
        // nothing is opened.
        Intent intent = null;
        if ("1".equals(type)) {
            intent = new Intent(getPageContext(), UserSearchReasonActivity.class);
        } else if ("2".equals(type)) {
            intent = new Intent(getPageContext(), CommunicationSearchFriendActivity.class);
        } else if ("3".equals(type)) {
            intent = new Intent(getPageContext(), SocialSearchActivityActivity.class);
            // Only the type "3" screen receives classID, copied from this activity's own intent.
            intent.putExtra("classID", getIntent().getStringExtra("classID"));
        }
        if (intent != null) {
            intent.putExtra("keyWord", str);
            startActivity(intent);
        }
    }
}
