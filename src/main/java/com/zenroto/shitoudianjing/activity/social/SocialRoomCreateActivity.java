/*
 * Runs a form for creating a social room. When the page loads, it fetches room labels and shows
 * them as single-select chips, with the first chip selected. Tapping the background image checks
 * camera and storage permissions, opens a picture selector, crops the chosen image to a square and
 * uploads it, keeping the returned URL. The confirm button checks the name, notice and uploaded
 * image, then sends the checked label's ID to createRoom. On success it opens the chat room for
 * the new room and closes the form. The chip click handlers and the submit step share state
 * through the checked flags on the entries of infos.
 */
package com.zenroto.shitoudianjing.activity.social;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvirix.event.Event;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.model.RoomLabelInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.SystemUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.agora.chatroom.activity.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SocialRoomCreateActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    private EditText nameEditText;
    private EditText noticeEditText;
    private TextView sureTextView;
    private FlexboxLayout flexboxLayout;
    private ImageView backGroundImageView;
    /**
     * Labels from the server. This stays null until the label request succeeds, and each entry's
     * checked flag records which chip is selected.
     */
    private List<RoomLabelInfo> infos;
    /**
     * Target file for the cropped image. It is set just before the crop starts and read by
     * upLoadImage when the crop result comes back.
     */
    private String savePath = "";
    /**
     * URL returned by a successful upload. sureToEdit refuses to submit while this is empty.
     */
    private String headImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.social_create_room_2);
        containerView().addView(initView());
        initListener();
        // The screen starts in the loading state, and the label request in onPageLoad moves it to
        // SUCCESS or NODATA.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

    }

    @Override
    protected void onPageLoad() {
        // Code 100 counts as success here, as in the other requests. Any other code, or a
        // transport failure, switches to the no-data state instead of showing labels.
        addRequestCallToMap("getSocialIndexClass", SocialDataManager.getSocialIndexClass(
                (call, response) -> {
                    if (response.code == 100) {
                        infos = (List<RoomLabelInfo>) response.object;
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        // This must run after infos is assigned on the line above, because
                        // setLabelList reads it.
                        setLabelList();
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    }
                }, (call, t) -> {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                }));
    }

    /**
     * 设置标签
     */
    private void setLabelList() {
        // Clearing the old chips first keeps a repeated load from adding a second set.
        flexboxLayout.removeAllViews();
        if (infos.size() > 0) {
            //默认选中第一个
            infos.get(0).setChecked(true);
            flexboxLayout.setVisibility(View.VISIBLE);
            // Chip i is added as child i of flexboxLayout, and the click handler relies on that
            // when it restyles getChildAt(j) for label j.
            for (int i = 0; i < infos.size(); i++) {
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, HHSoftDensityUtils.dip2px(getPageContext(), 28));
                params.setMargins(0, HHSoftDensityUtils.dip2px(getPageContext(), 10), HHSoftDensityUtils.dip2px(getPageContext(), 10), 0);
                TextView textView = new TextView(getPageContext());
                textView.setTextSize(13);
                if (infos.get(i).isChecked()) {
                    textView.setBackgroundResource(R.drawable.shape_pink_low_14);
                    textView.setTextColor(Color.parseColor("#FD649A"));
                } else {
                    textView.setBackgroundResource(R.drawable.shape_gray_low_14);
                    textView.setTextColor(Color.parseColor("#323232"));
                }
                textView.setGravity(Gravity.CENTER);
                textView.setText(infos.get(i).getLabelName());
                textView.setMaxLines(1);
                textView.setMaxHeight(5);
                textView.setPadding(HHSoftDensityUtils.dip2px(getPageContext(), 13), 0, HHSoftDensityUtils.dip2px(getPageContext(), 13), 0);
                // The tag carries the label ID that the click handler compares with equals against
                // each entry's ID.
                textView.setTag(infos.get(i).getLabelID());

                flexboxLayout.addView(textView, params);
                // Every tap re-evaluates all labels: the label whose ID matches the tag is checked
                // and turned pink, and all others are unchecked and turned gray. For example, with
                // three labels and the second one tapped, j=1 turns pink while j=0 and j=2 turn
                // gray.
                textView.setOnClickListener(v -> {
                    for (int j = 0; j < infos.size(); j++) {
                        if (v.getTag().equals(infos.get(j).getLabelID())) {
                            //选中
                            infos.get(j).setChecked(true);
                            flexboxLayout.getChildAt(j).setBackgroundResource(R.drawable.shape_pink_low_14);
                            ((TextView) flexboxLayout.getChildAt(j)).setTextColor(Color.parseColor("#FD649A"));
                        } else {
                            infos.get(j).setChecked(false);
                            flexboxLayout.getChildAt(j).setBackgroundResource(R.drawable.shape_gray_low_14);
                            ((TextView) flexboxLayout.getChildAt(j)).setTextColor(Color.parseColor("#323232"));

                        }
                    }
                });
            }
        } else {
            flexboxLayout.setVisibility(View.GONE);
        }
    }

    private View initView() {
        // The view is inflated without a parent and attached to containerView in onCreate.
        View view = View.inflate(getPageContext(), R.layout.st_social_create_room, null);
        nameEditText = getViewByID(view, R.id.et_room_create_name);
        noticeEditText = getViewByID(view, R.id.et_room_create_notice);
        sureTextView = getViewByID(view, R.id.tv_room_create_sure);
        flexboxLayout = getViewByID(view, R.id.fv_room_create_lable);
        backGroundImageView = getViewByID(view, R.id.iv_room_create_background);

        return view;
    }

    private void initListener() {
        backGroundImageView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_room_create_background:
                // The picker opens only when both camera and storage permissions are granted.
                // Otherwise this tap only requests them.
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    //跳转到选择图片页面
                    CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(), 1, true);
                } else {
                    //请求相机和存储权限
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.tv_room_create_sure:
                sureToEdit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so savePath and headImageUrl keep their
        // previous values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //图片选择回调
                case 188:
                    if (data != null) {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        if (selectList != null && selectList.size() > 0) {
                            // Each pick gets a fresh path, so the crop writes a new file instead
                            // of reusing the previous one.
                            savePath = CommonUtils.createImgPath();
                            // Crops the first selected image into savePath with a 1:1 aspect. The
                            // result returns through onActivityResult with GET_CROP_IMAGE.
                            SystemUtils.cropImage(SocialRoomCreateActivity.this, selectList.get(0).getPath(), savePath, 1, 1, 300, SystemUtils.GET_CROP_IMAGE);
                        }
                    }
                    break;
                //裁剪回调
                case SystemUtils.GET_CROP_IMAGE:
                    // The upload reads savePath, which was set in the picker branch before the
                    // crop started.
                    upLoadImage();
                    break;
            }
        }
    }

    private void upLoadImage() {
        // The upload call takes a list, so the single cropped file is wrapped in a one-element
        // list with the file path as its thumb image.
        List<GalleryUploadImageInfo> infoList = new ArrayList<>();
        GalleryUploadImageInfo infoData = new GalleryUploadImageInfo();
        infoData.setThumbImage(savePath);
        infoList.add(infoData);
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets("2", infoList, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                List<GalleryUploadImageInfo> data = (List<GalleryUploadImageInfo>) response.object;
                if (data != null && data.size() > 0) {
                    // Only the first returned image's source URL is kept. It is shown rounded in
                    // place of the background placeholder.
                    headImageUrl = data.get(0).sourceImage();
                    HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.user_first_login_head_bg, headImageUrl, backGroundImageView);
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    /**
     * Checks run in order: name, then notice, then uploaded image. The first one that fails shows
     * its toast and stops the submit.
     */
    private void sureToEdit() {
        String roomName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.social_room_name_hint);
            return;
        }
        String roomNotice = noticeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(roomNotice)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.social_room_notice_hint);
            return;
        }
        if (TextUtils.isEmpty(headImageUrl)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.login_room_details_bg);
            return;
        }
        // "0" is sent when no label is checked. The loop keeps the last checked entry, and single
        // selection leaves at most one checked after any tap.
        String labelID = "0";
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).isChecked()) {
                labelID = infos.get(i).getLabelID();
            }
        }
        String userID = UserInfoUtils.getUserID(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("createRoom", SocialDataManager.createRoom(userID, roomName, labelID, roomNotice, headImageUrl, ((call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                // The refresh event is posted before leaving, so any EventBus subscribers can
                // reload and show the new room.
                EventBus.getDefault().post(new Event.RefreshEvent(true));
                RoomInfo roomInfo = (RoomInfo) response.object;
                Intent intent = new Intent(getPageContext(), ChatRoomActivity.class);
                // The new room's ID is passed to the chat room under the "channelId" extra.
                intent.putExtra("channelId", roomInfo.getRoomID());
                startActivity(intent);
                // Finishing here means pressing back in the chat room does not return to the
                // filled-in form.
                finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }), ((call, t) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        })));
    }
}
