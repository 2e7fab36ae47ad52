package com.zenroto.shitoudianjing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aliyun.svideo.base.widget.MarqueeText;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.version.VersionUtils;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.DiaLogActivity;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.SettingDataManager;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.fragment.MessageFragment;
import com.zenroto.shitoudianjing.fragment.UserCenterFragment;
import com.zenroto.shitoudianjing.fragment.index.IndexFragment;
import com.zenroto.shitoudianjing.fragment.social.SocialFragment;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.model.UserSimpleInfo;
import com.zenroto.shitoudianjing.model.rongcustommsg.GiftMessage;
import com.zenroto.shitoudianjing.model.rongcustommsg.NoticeGiftMessage;
import com.zenroto.shitoudianjing.utils.ActivityManager;
import com.zenroto.shitoudianjing.utils.RongYunUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.window.StShowApplyToFriendPopupWindow;

import io.agora.chatroom.activity.ChatRoomActivity;
import io.agora.chatroom.manager.ChatRoomManager;
import io.agora.chatroom.model.Constant;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 描述:主页面
 */
public class MainActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private Fragment mCurrentFragment;
    private FragmentManager mFragManager;
    private LinearLayout homePageLayout, messageLayout, communityLayout, myLayout;
    private TextView homePageTextView, communityTextView, messageTextView, myTextView, messageCountTextView;
    private long exitTime;
    private ChatRoomManager mManager;
    MarqueeText noticeGiftContentTextView;
    private IUnReadMessageObserver mUnReadObserver;
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //一次性删除顶部所有控件
        topViewManager().topView().removeAllViews();
        View contentView = View.inflate(getPageContext(), R.layout.st_activity_main, null);
        containerView().addView(contentView);
        mManager = ChatRoomManager.instance(this);
        initView();
        initValue();
        initListener();

        //刷新token
        refreshToken();
        VersionUtils.getInstance().updateNewVersion(getPageContext(), MainActivity.this, false);
    }

    private void initListener() {
        homePageLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
    }

    private void initView() {
        homePageLayout = findViewById(R.id.ll_main_home_page);
        homePageTextView = findViewById(R.id.tv_main_home_page);
        communityLayout = findViewById(R.id.ll_main_community);
        communityTextView = findViewById(R.id.tv_main_mall);
        messageLayout = findViewById(R.id.ll_main_message);
        messageTextView = findViewById(R.id.tv_main_message);
        messageCountTextView = findViewById(R.id.tv_main_message_not_read);
        myLayout = findViewById(R.id.ll_main_my);
        myTextView = findViewById(R.id.tv_main_my);

        noticeGiftLayout = findViewById(R.id.ll_notice_gift);
        noticeGiftContentTextView = findViewById(R.id.tv_notice_gift_content);
    }

    private void initValue() {
        connectRongYun();
        mFragManager = getSupportFragmentManager();
        checkFragment(R.id.ll_main_home_page);
        setTextViewColor(R.id.ll_main_home_page);

        String userID = UserInfoUtils.getUserID(getPageContext());
        UserDataManager.userSimpleInfo(userID, (call, response) -> {
            if (100 == response.code) {
                UserSimpleInfo object = (UserSimpleInfo) response.object;
                UserInfo userInfo = new UserInfo(object.getUserID(), object.getNickName(), Uri.parse(object.getHeadImg()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        }, (call, t) -> {
        });

    }

    private void connectRongYun() {
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        mUnReadObserver = count -> {
            if (count == 0) {
                messageCountTextView.setVisibility(View.GONE);
            } else if (count < 100) {
                messageCountTextView.setVisibility(View.VISIBLE);
                messageCountTextView.setText(String.valueOf(count));
            } else {
                messageCountTextView.setVisibility(View.VISIBLE);
                messageCountTextView.setText("99+");
            }
        };
        RongIM.getInstance().addUnReadMessageCountChangedObserver(mUnReadObserver, Conversation.ConversationType.PRIVATE);//ConversationType是会话类型的枚举,PRIVATE代表单聊
        // 连接融云错误的处理
        // 当被踢下线后，弹出提示框，让用户知晓或重新登录等操作
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
        String token = SharedPreferencesUtils.getInfo(getPageContext(), SharedPreferencesConstant.USER_RONG_TOKEN);
        Log.i("wu", "token loaded, empty==" + TextUtils.isEmpty(token));
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.USER_RONG_ERROR_INFO, getString(R.string.please_log_in_again));
            }

            @Override
            public void onSuccess(String arg0) {
                Log.i("wu", "onSuccess");
                RongIMClient.getInstance().joinChatRoom("1", -1, new RongIMClient.OperationCallback() {
                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                        Log.i("wu", "joinChatRoom onError==" + arg0.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("wu", "joinChatRoom success");
                    }
                });
                SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.USER_RONG_ERROR_INFO, "login_success");
                Map<String, String> map = new HashMap<>();
                map.put(SharedPreferencesConstant.USER_ID, "0");
                map.put(SharedPreferencesConstant.NICK_NAME, "");
                map.put(SharedPreferencesConstant.HEAD_IMG, "");
                SharedPreferencesUtils.getInfo(getPageContext(), map);
                RongYunUtils.updateUserInfo(map.get(SharedPreferencesConstant.USER_ID), map.get(SharedPreferencesConstant.NICK_NAME), map.get(SharedPreferencesConstant.HEAD_IMG));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.i("wu", "onError==" + e.getValue());
            }
        });
    }

    private static class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message arg0, int arg1) {
            Log.i("wu", "arg0==" + arg0.toString());
            Log.i("wu", "ActivityManager.getInstance().getCurrentActivity()==" + ActivityManager.getInstance().getCurrentActivity());
            if (arg0.getConversationType() == Conversation.ConversationType.CHATROOM && arg0.getContent() instanceof NoticeGiftMessage) {
                NoticeGiftMessage noticeGiftMessage = (NoticeGiftMessage) arg0.getContent();
                Log.i("wu", "noticeGiftMessage==" + noticeGiftMessage.getContent());
                if (ActivityManager.getInstance().getCurrentActivity() instanceof MainActivity) {
                    ((MainActivity) ActivityManager.getInstance().getCurrentActivity()).showNotieGift(noticeGiftMessage.getContent());
                } else if (ActivityManager.getInstance().getCurrentActivity() instanceof ChatRoomActivity) {
                    ((ChatRoomActivity) ActivityManager.getInstance().getCurrentActivity()).showNotieGift(noticeGiftMessage.getContent());
                }

            } else if (arg0.getConversationType() == Conversation.ConversationType.PRIVATE) {
                if ("HH:Gift".equals(arg0.getObjectName())) {
                    GiftMessage giftMessage = (GiftMessage) arg0.getContent();
                    Log.i("wu", "giftMessage==" + giftMessage.getGiftSvga());
                    if (ActivityManager.getInstance().getCurrentActivity() instanceof ConversationActivity) {
                        ((ConversationActivity) ActivityManager.getInstance().getCurrentActivity()).loadAnimation(giftMessage.getGiftSvga());
                    }
                }
            }
            return false;
        }
    }

    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus status) {
            switch (status) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    RongIM.getInstance().logout();
                    UserInfoUtils.resetUserInfo(getApplicationContext());
                    Intent intent = new Intent(getApplicationContext(), DiaLogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 切换fragment
     *
     * @param tabId 底部按钮的id
     */
    public void checkFragment(int tabId) {
        FragmentTransaction transaction = mFragManager.beginTransaction();
        // 1.获取需要切换到的fragment对象
        Fragment targetFragment = mFragManager.findFragmentByTag(tabId + "");
        if (targetFragment == null) {// 没有找到切换的fragment
            if (tabId == R.id.ll_main_home_page) {
                targetFragment = new IndexFragment();
            } else if (tabId == R.id.ll_main_community) {
                targetFragment = new SocialFragment();
            } else if (tabId == R.id.ll_main_message) {
                targetFragment = new MessageFragment();
            } else {
                targetFragment = new UserCenterFragment();
            }
            transaction.add(R.id.fl_main, targetFragment, "" + tabId);
        }
        // 隐藏之前的fragment
        if (mCurrentFragment != null && mCurrentFragment != targetFragment) {
            mCurrentFragment.onPause();
            transaction.hide(mCurrentFragment);
        }
        mCurrentFragment = targetFragment;
        transaction.show(mCurrentFragment).commit();
    }

    //点击返回需要再按一次退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果是返回键,提示再按一次退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dialog() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - exitTime > 3000) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.exit_soft);
            exitTime = currentTimeMillis;
        } else {

            if (FloatingView.get().getView() != null && FloatingView.get().getView().findViewById(R.id.ll_leave_room_sure) != null) {
                String groupId = (String) FloatingView.get().getView().findViewById(R.id.tv_ifv_content).getTag();
                FloatingView.get().remove();
                //退出房间
                mManager.toAudience(Constant.sUserId + "", null);
                mManager.leaveChannel();
                outRoom(groupId);
            }
            finish();
        }
    }

    /**
     * 实现  View.OnClickListener接口，实现  onClick() 方法
     *
     * @param v 需要监听点击事件的View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main_community:
            case R.id.ll_main_home_page:
            case R.id.ll_main_message:
            case R.id.ll_main_my:
                setTextViewColor(v.getId());
                checkFragment(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 切换底部按钮的文字和图标
     */
    public void setTextViewColor(int tabId) {
        if (tabId == R.id.ll_main_home_page) {
            homePageTextView.setText(getString(R.string.home_page));
            communityTextView.setText("");
            messageTextView.setText("");
            myTextView.setText("");
            homePageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_main_click_spot_4);
            communityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main2, 0);
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main3, 0);
            myTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main4, 0);
        } else if (tabId == R.id.ll_main_community) {
            homePageTextView.setText("");
            communityTextView.setText(getString(R.string.home_community));
            messageTextView.setText("");
            myTextView.setText("");
            homePageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main1, 0);
            communityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_main_click_spot_4);
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main3, 0);
            myTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main4, 0);
        } else if (tabId == R.id.ll_main_message) {
            homePageTextView.setText("");
            communityTextView.setText("");
            messageTextView.setText(getString(R.string.home_message));
            myTextView.setText("");
            homePageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main1, 0);
            communityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main2, 0);
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_main_click_spot_4);
            myTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main4, 0);
        } else {
            homePageTextView.setText("");
            communityTextView.setText("");
            messageTextView.setText("");
            myTextView.setText(getString(R.string.home_my));
            homePageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main1, 0);
            communityTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main2, 0);
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main3, 0);
            myTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_main_click_spot_4);
        }
    }

    //刷新token
    private void refreshToken() {
        String refreshToken = UserInfoUtils.getAccessRefreshToken(getPageContext());
        if (!TextUtils.isEmpty(refreshToken)) {
            String last_refresh_time = UserInfoUtils.getLastRefreshToken(getPageContext());
            long val_last_refresh_time = TurnsUtils.getLong(last_refresh_time, 0);
            if (val_last_refresh_time > 0) {
                //当前的时间戳
                long current_times = HHSoftDateUtils.currentTimestamp();
                //当前时间戳-当初获取时间戳>=5小时,重新刷新
                if (current_times - val_last_refresh_time >= 5 * 60 * 60 * 1000) {
                    //刷新token
                    SettingDataManager.updateAccessToken(refreshToken, null, null);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                String groupId = (String) FloatingView.get().getView().findViewById(R.id.tv_ifv_content).getTag();
                FloatingView.get().remove();
                Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
                intent.putExtra("channelId", groupId);
                intent.putExtra("isNeedLogin", false);
                startActivity(intent);
            }
        });
        if (FloatingView.get().getView() != null && FloatingView.get().getView().findViewById(R.id.ll_leave_room_sure) != null) {
            FloatingView.get().getView().findViewById(R.id.ll_leave_room_sure).setOnClickListener(v -> {
                String groupId = (String) FloatingView.get().getView().findViewById(R.id.ll_clicked_to_room).getTag();
                String channelId = (String) FloatingView.get().getView().findViewById(R.id.tv_ifv_content).getTag();
                FloatingView.get().remove();

                mManager.toAudience(Constant.sUserId + "", null);
                mManager.leaveChannel();
                outRoom(channelId);

            });
        }
    }

    @Override
    protected void onDestroy() {
        if (mUnReadObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnReadObserver);
        }
        super.onDestroy();
    }

    private void toIntoLeaveRoom(String channelId) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        //进入房间
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        SocialDataManager.inToRoom(userID, channelId, "0", "", (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
                intent.putExtra("channelId", channelId);
                startActivity(intent);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
    }

    private boolean isFirst = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFirst) {
            isFirst = false;
            roomInfo();
        }
    }

    private void outRoom(String channelId) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        Call outOfRoom = SocialDataManager.outToRoom(userID, channelId, (call12, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
        addRequestCallToMap("outToRoom", outOfRoom);
    }

    private void roomInfo() {
        String userID = UserInfoUtils.getUserID(getPageContext());
        SocialDataManager.userRoominfo(userID, (call, response) -> {
            if (response.code == 100) {
                RoomInfo object = (RoomInfo) response.object;
                int roomID = TurnsUtils.getInt(object.getRoomID(), 0);
                if (roomID > 0) {
                    StShowApplyToFriendPopupWindow showApplyToFriendPopupWindow = new StShowApplyToFriendPopupWindow(getPageContext(), "", "3");
                    if (!showApplyToFriendPopupWindow.isShowing()) {
                        showApplyToFriendPopupWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                        showApplyToFriendPopupWindow.sureTextView().setOnClickListener(v -> {
                            showApplyToFriendPopupWindow.dismiss();
                            toIntoLeaveRoom(object.getRoomID());
                        });
                        showApplyToFriendPopupWindow.refuseTextView().setOnClickListener(v -> {
                            showApplyToFriendPopupWindow.dismiss();
                            outRoom(object.getRoomID());
                        });
                    }
                }

            }

        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
    }

    LinearLayout noticeGiftLayout;
    private Runnable noticeGiftHideTask;

    public void showNotieGift(String message) {
        runOnUiThread(() -> {
            noticeGiftLayout.setVisibility(View.VISIBLE);
            noticeGiftContentTextView.setText(message);
            noticeGiftContentTextView.setFocusable(true);
            noticeGiftContentTextView.setFocusableInTouchMode(true);
            if (noticeGiftHideTask != null) {
                mHandler.removeCallbacks(noticeGiftHideTask);
            }
            noticeGiftHideTask = new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noticeGiftLayout.setVisibility(View.GONE);
                            noticeGiftContentTextView.setText("");
                        }
                    });
                }
            };
            mHandler.postDelayed(noticeGiftHideTask, 10000);
        });

    }
}
