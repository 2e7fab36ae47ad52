/*
 * Shows the signed-in user's QR poster and lets the user save it to the album or share it.
 * onCreate builds the views, wires the save and share buttons and puts the page into the loading
 * state. onPageLoad fetches the user by the stored ID, fills userInfo and binds the views. Both
 * button handlers read userInfo, so they rely on a successful load. Share results arrive later as
 * EventBus events, which is why the activity subscribes once the data is shown and unsubscribes in
 * onDestroy.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.HuahanApplication;
import com.zenroto.shitoudianjing.constant.ConstantParam;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.ShareUtils;
import com.zenroto.shitoudianjing.utils.SystemUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class UserQRShowActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private ImageView qrImageView, headImageView,bgImageView;
    private LinearLayout qrLayout;
    private TextView saveTextView, shareTextView, nameTextView, IDTextView;
    /**
     * Stays null until a load returns code 100; the save branch of onClick reads its nickname.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_poster);
        initView();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_show_qr, null);
        qrLayout = view.findViewById(R.id.ll_show_qr);
        qrImageView = view.findViewById(R.id.iv_show_qr_code);
        headImageView = view.findViewById(R.id.iv_show_qr_code_headImg);
        nameTextView = view.findViewById(R.id.tv_show_qr_code_name);
        IDTextView = view.findViewById(R.id.tv_show_qr_code_ID);
        saveTextView = view.findViewById(R.id.tv_show_qr_code_save);
        shareTextView = view.findViewById(R.id.tv_show_qr_code_share);
        bgImageView=view.findViewById(R.id.iv_show_bg);
        containerView().addView(view);
    }

    private void initListener() {
        saveTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // Only code 100 stores the user and shows the content, and 101 shows the no-data state. A
        // failed call shows the failed state, and any other code leaves the state as it was.
        Call<String> call = UserDataManager.getUserInfo(UserInfoUtils.getUserID(getPageContext()), (requestCall, response) -> {
            if (100 == response.code) {
                userInfo = (UserInfo) response.object;
                setValuesByModel();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, ((requestCall, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
        // Records the pending call with the base activity under this key.
        addRequestCallToMap("getUserQrCode", call);
    }

    private void setValuesByModel() {
        // The check stops a repeat call of this method from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img_1_1, userInfo.getQrCodeUrl(), qrImageView);
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle, userInfo.getHeadImg(), headImageView);
        nameTextView.setText(userInfo.getNickName());
        // The account ID is formatted into the user_center_id string resource.
        IDTextView.setText(getString(R.string.user_center_id, userInfo.getAccountID()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the toasts can be shown directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void thirdShareEvent(Event.ThirdShareEvent event) {
        // 1: shared, 3: cancelled, otherwise failed
        if (Event.RESULT_SUCCESS == event.getShareResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_su);
        } else if (Event.RESULT_CANCEL == event.getShareResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_cancel);
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.share_fa);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons use the same snapshot of the poster layout, taken from its drawing cache
        // before the branch.
        qrLayout.buildDrawingCache();
        Bitmap bitmap = qrLayout.getDrawingCache();
        switch (v.getId()) {
            case R.id.tv_show_qr_code_save:
                HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
                StringBuilder paths = new StringBuilder();
                paths.append(ConstantParam.IMAGE_SAVE_CACHE);
                // Characters not allowed in file names, and control characters, become
                // underscores, and String.valueOf turns a null nickname into the text null. For
                // nickname a/b and user ID 12, the name is a_b_12 followed by the qr_code string
                // and .jpg, inside the cache directory.
                paths.append(String.valueOf(userInfo.getNickName()).replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_"));
                paths.append("_");
                paths.append(UserInfoUtils.getUserID(getPageContext()));
                paths.append(getString(R.string.qr_code));
                paths.append(".jpg");
                // Saved at quality 100. Only when the write succeeds is the file announced to the
                // album and its full path shown in the toast; a failed write shows no message.
                if (HHSoftFileUtils.saveBitmapToFile(bitmap, paths.toString(), 100)) {
                    SystemUtils.updateImageForAlbum(HuahanApplication.getMyApplicationContext(), paths.toString());
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), String.format(getString(R.string.have_save), paths.toString()));
                }
                break;
            case R.id.tv_show_qr_code_share:
                // 分享海报
                HHSoftShareInfo shareInfo = new HHSoftShareInfo();
                shareInfo.setActivity(this);
                String sharePath = CommonUtils.createImgPath();
                // Written to a fresh path from CommonUtils. ShareUtils then gets both that file
                // path and the in-memory bitmap as the thumbnail, and the outcome comes back
                // through thirdShareEvent.
                HHSoftFileUtils.saveBitmapToFile(bitmap, sharePath, 100);
                shareInfo.setLocalImagePath(sharePath);
                shareInfo.setThumpBitmap(bitmap);
                ShareUtils.share(getPageContext(), contentView(), shareInfo);
                break;
        }
    }
}
