/*
 * Chat screen for one other user, opened through an intent whose data URI carries the "title" and
 * "targetId" query parameters. onCreate sets the title, inflates the layout and shows the loading
 * state. onPageLoad requests the relation with the target user, and only a successful reply stores
 * relationInfo and runs initValues, which builds the top-bar controls and attaches the
 * conversation fragment. The relation button, the voice-call dialog in showDialog and the label
 * refresh all read that shared relationInfo. loadAnimation plays a one-shot remote SVGA animation
 * over the chat.
 */
package com.zenroto.shitoudianjing.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserChatSetActivity;
import com.zenroto.shitoudianjing.activity.user.UserShoppingRechargeActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.JsonParse;
import com.zenroto.shitoudianjing.datamanager.MessageDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.MsgUserRelation;
import com.zenroto.shitoudianjing.utils.RongYunUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ConversationActivity extends HHSoftUIBaseLoadActivity {
    /**
     * Relation data for the target user, assigned only by a successful userRelationInfo reply.
     * setUserRelation, the relation click handler and showDialog all read it without a null check,
     * so they depend on that reply having arrived.
     */
    private MsgUserRelation relationInfo;

    /**
     * Top-bar relation button, created in initValues; its label is kept in step with
     * relationInfo.getIsFollow() by setUserRelation.
     */
    private TextView relationTextView;
    /**
     * Overlay used by loadAnimation; it is made visible for each playback and hidden again when
     * playback finishes.
     */
    private SVGAImageView svgaImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取融云相关数据
        String title = getIntent().getData().getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            // Titles over 12 characters are cut to their first 11 characters plus "...", so a
            // 15-character title shows 11 characters and the ellipsis; a 12-character title is
            // shown whole.
            if (title.length() > 12) {
                String shortTitle = title.substring(0, 11);
                topViewManager().titleTextView().setText(shortTitle + "...");
            } else {
                topViewManager().titleTextView().setText(title);
            }
        }
        View view = View.inflate(getPageContext(), R.layout.st_activity_conversation, null);
        containerView().addView(view);
        initView();
        // The page stays in the loading state until the relation request in onPageLoad reports
        // SUCCESS or FAILED.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

    }

    @Override
    protected void onPageLoad() {
        // Reloading the page repeats the relation request, and a successful reply rebuilds the top
        // bar through initValues.
        userRelationInfo();
    }

    private void initView() {
        svgaImageView  =  findViewById(R.id.svga_conversation);
    }

    private void initValues() {
        Map<String, String> params = new HashMap<String, String>();
        // Default values are put in before the map is passed to getInfo, so every key has a value
        // when the map is read back below.
        params.put(SharedPreferencesConstant.USER_ID, "0");
        params.put(SharedPreferencesConstant.NICK_NAME, "");
        params.put(SharedPreferencesConstant.HEAD_IMG, "");
        //获取存储的用户信息
        SharedPreferencesUtils.getInfo(getPageContext(), params);
        //设置当前登录者信息
        RongYunUtils.updateUserInfo(params.get(SharedPreferencesConstant.USER_ID),
                params.get(SharedPreferencesConstant.NICK_NAME),
                params.get(SharedPreferencesConstant.HEAD_IMG));
        // 设置消息体内是否携带用户信息
        RongIM.getInstance().setMessageAttachedUserInfo(true);

        TextView settingTextView = new TextView(getPageContext());
        settingTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                HHSoftDensityUtils.dip2px(getPageContext(), 48)));
        settingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.st_chat_setting, 0, 0, 0);
        settingTextView.setGravity(Gravity.CENTER);
        settingTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10), 0,
                HHSoftDensityUtils.dip2px(getPageContext(), 5), 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                HHSoftDensityUtils.dip2px(getPageContext(), 28));
        relationTextView = new TextView(getPageContext());
        relationTextView.setBackgroundResource(R.drawable.st_shape_conversation_relation_bg);
        relationTextView.setGravity(Gravity.CENTER);
        relationTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_white));
        relationTextView.setTextSize(12);
        relationTextView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 10), 0,
                HHSoftDensityUtils.dip2px(getPageContext(), 10), 0);
        layoutParams.setMargins(HHSoftDensityUtils.dip2px(getPageContext(), 5), 0,
                HHSoftDensityUtils.dip2px(getPageContext(), 10), 0);
        layoutParams.gravity = Gravity.CENTER;
        relationTextView.setLayoutParams(layoutParams);

        // The existing contents of the more area are removed first, so a repeated initValues call
        // does not stack duplicate buttons.
        topViewManager().moreLayout().removeAllViews();
        topViewManager().moreLayout().addView(settingTextView);
        topViewManager().moreLayout().addView(relationTextView);
        // The label is set from the relationInfo that userRelationInfo stored just before this
        // method was called.
        setUserRelation();
        // Each current isFollow value maps to the value requested: "2" requests "4", "0" or "3"
        // requests "2", and any other value (null included) requests "1". The server's reply then
        // sets the final label through editUserRelation.
        relationTextView.setOnClickListener(view -> {
            if ("2".equals(relationInfo.getIsFollow())) {
                editUserRelation("4");
                // This label is set before the server replies. A successful reply then overwrites
                // it through setUserRelation with the relation the server returns.
                relationTextView.setText(R.string.cancel_black);
            } else if ("0".equals(relationInfo.getIsFollow()) || "3".equals(relationInfo.getIsFollow())) {
                editUserRelation("2");
            } else {
                editUserRelation("1");
            }
        });
        settingTextView.setOnClickListener(view -> {
            //跳往与对方的聊天设置
            Intent intent = new Intent(getPageContext(), UserChatSetActivity.class);
            // The target user's id is passed on from the same URI parameter this screen uses for
            // its own requests.
            intent.putExtra("pUserID", getIntent().getData().getQueryParameter("targetId"));
            startActivity(intent);

        });

        // The conversation fragment is attached only here, so the chat appears only after the
        // relation request succeeds.
        ConversationFragment conversationFragment = new ConversationFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_conversation, conversationFragment);
        fragmentTransaction.commit();
    }

    /**
     * 获取与对方的关系信息
     */
    private void userRelationInfo() {
        // The call is registered under the key "delUserAccount" even though it loads the relation.
        // Any code that looks the call up in the map must use that key.
        addRequestCallToMap("delUserAccount", UserDataManager.userRelation(UserInfoUtils.getUserID
                (getPageContext()), getIntent()
                .getData().getQueryParameter("targetId"), (call1, response) -> {
            // A response code of 100 counts as success. Any other code, like a network failure,
            // leaves the page in the FAILED state.
            if (100 == response.code) {
                relationInfo = (MsgUserRelation) response.object;
                initValues();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 修改与对方的关系
     */
    private void editUserRelation(String relation) {
        // The progress dialog is not cancellable, so taps are blocked until the success callback
        // dismisses it.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("editMsgUserRelation", MessageDataManager.editMsgUserRelation
                (UserInfoUtils.getUserID(getPageContext()), getIntent().getData()
                        .getQueryParameter("targetId"), relation, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // The label is refreshed from the "relation" field in the reply, not from the
                // value that was sent, so the server's answer decides the final state.
                String relation1 = JsonParse.getParamInfo(response.result, "relation");
                relationInfo.setIsFollow(relation1);
                setUserRelation();
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 设置关系
     */
    private void setUserRelation() {
        // Same isFollow grouping as the click handler: "2" shows cancel_black, "0" or "3" shows
        // cancel_attention, and anything else, including null, shows add_attention.
        if ("2".equals(relationInfo.getIsFollow())) {
            relationTextView.setText(R.string.cancel_black);
        } else if ("0".equals(relationInfo.getIsFollow()) || "3".equals(relationInfo.getIsFollow())) {
            relationTextView.setText(R.string.cancel_attention);
        } else {
            relationTextView.setText(R.string.add_attention);
        }
    }

    /**
     * Public and wrapped in runOnUiThread, so callers on any thread can trigger it; all view work
     * happens on the UI thread.
     */
    public void loadAnimation(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("wu","loadAnimation=="+url);
                // One loop, so onFinished fires after a single playback and hides the view again.
                svgaImageView.setLoops(1);
                svgaImageView.setVisibility(View.VISIBLE);
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        svgaImageView.setVisibility(View.GONE);
                        Log.i("wu","load onFinished");

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
                try {
                    SVGAParser mParser = SVGAParser.Companion.shareParser();
                    mParser.setFrameSize(100,100);
                    // "?raw=true" is appended to whatever URL is given, so the caller must pass a
                    // URL without its own query string. A URL that already has one, such as
                    // "…/a.svga?x=1", would become "…/a.svga?x=1?raw=true".
                    mParser.decodeFromURL(new URL(url+"?raw=true"), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            Log.i("wu","load onComplete");
                            // Playback starts only after decoding completes. On a decode error or
                            // a malformed URL only a log line is written, and nothing in this
                            // method hides the view again.
                            svgaImageView.setVideoItem(svgaVideoEntity);
                            svgaImageView.startAnimation();
                        }

                        @Override
                        public void onError() {
                            Log.i("wu","load onError");
                        }
                    });
                } catch (MalformedURLException e) {
                    Log.i("wu","load MalformedURLException");
                }
            }
        });
    }
    /**
     * 设置语音通话
     */
    public void showDialog() {
        // A value of "1" in getIsOpen is the only case that allows a call; any other value shows
        // the not-online toast.
        if ("1".equals(relationInfo.getIsOpen())) {
            // A charge of "0" starts the call straight away with -1 as the time argument. Any
            // other charge, checked as a string, goes through the balance check.
            if ("0".equals(relationInfo.getVoiceChargeGoldNum())) {
                new View(getPageContext()).setTag(relationInfo.getLeftTime());
                RongYunUtils.startSingleCall(getPageContext(), getIntent().getData()
                                .getQueryParameter("targetId"), -1,
                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            } else {
                // The remaining time must be more than 60 to open the priced dialog; 60 or less
                // leads to the recharge prompt. getLeftTime() is parsed with 0 given as the
                // fallback.
                if (TurnsUtils.getInt(relationInfo.getLeftTime(), 0) > 60) {
                    final Dialog dialog = new Dialog(getPageContext(), R.style
                            .ZenviRix_Dialog_Base);
                    View view = View.inflate(getPageContext(), R.layout.layout_tel_custom, null);
                    ImageView closeImageView = view.findViewById(R.id.iv_tel_custom_close);
                    TextView priceTextView = view.findViewById(R.id.tv_tel_custom_price);
                    TextView timeTextView = view.findViewById(R.id.tv_tel_custom_audio);
                    // The charge string is shown with the tel_custom_price text appended directly
                    // after it.
                    priceTextView.setText(relationInfo.getVoiceChargeGoldNum() + getString(R.string
                            .tel_custom_price));
                    closeImageView.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    timeTextView.setOnClickListener(v -> {
                        dialog.dismiss();
                        // A paid call receives the parsed remaining time as its time argument,
                        // instead of the -1 used for free calls.
                        RongYunUtils.startSingleCall(getPageContext(), getIntent().getData()
                                        .getQueryParameter("targetId"),
                                TurnsUtils.getInt(relationInfo.getLeftTime(), 0),
                                RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                    });
                    dialog.setContentView(view);
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    // The dialog width is the screen width less 100dp. For example, on a
                    // 1080px-wide screen at density 3 it is 1080 − 300 = 780px.
                    layoutParams.width = HHSoftScreenUtils.screenWidth(getPageContext()) -
                            HHSoftDensityUtils.dip2px(getPageContext(), 100);
                    dialog.getWindow().setAttributes(layoutParams);
                    dialog.show();
                } else {
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string
                            .fees_not_enough_recharge), (dialog, which) -> {
                        dialog.cancel();
                        // Only the positive action opens the recharge page; any other action just
                        // closes the prompt.
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            Intent intent = new Intent(getPageContext(), UserShoppingRechargeActivity
                                    .class);
                            // Passes currentPage = 1 so the recharge screen receives that page
                            // index.
                            intent.putExtra("currentPage", 1);
                            startActivity(intent);
                        }
                    });
                }
            }
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string
                    .user_not_online_can_not_voice_call));
        }
    }
}
