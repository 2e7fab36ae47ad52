/*
 * Collects user feedback: a type chosen from four radio buttons, up to nine photos, a description
 * and a contact phone, submitted in two chained requests. The title bar's submit button first
 * uploads the chosen images. Only when that upload returns code 100 are the returned image records
 * stored in photoInfos and addFeedback called; addFeedback validates the text fields and posts the
 * feedback with the images joined into one string. Photos enter the gallery view through the
 * picker result in onActivityResult, and the radio group listener keeps feedBackType in step with
 * the checked button.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.zenvirix.customview.NestRadioGroup;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.view.GalleryUploadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：意见反馈
 *
 */
public class UserSettingFeedbackActivity extends HHSoftUIBaseActivity {
    private NestRadioGroup typeRadioGroup;
    private RadioButton oneRadioButton;
    private RadioButton twoRadioButton;
    private RadioButton threeRadioButton;
    private RadioButton fourRadioButton;
    private GalleryUploadImageView uploadView;
    private EditText phoneEditText;
    private EditText contentEditText;
    /**
     * Sent as the type code if the radio group never reports a change; the listener overwrites it
     * with "1" to "4".
     */
    private String feedBackType = "1";
    /**
     * Filled only from a successful upload response and read by addFeedback; null means no upload
     * has succeeded yet.
     */
    private List<GalleryUploadImageInfo> photoInfos;
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.setting_feedback);
        topViewManager().titleTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.black));
        topViewManager().topView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
        topViewManager().moreTextView().setText(R.string.submit);
        topViewManager().moreTextView().setTextSize(15f);
        topViewManager().moreTextView().setOnClickListener(view -> {
            // 将图片上传
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
            // Whatever the result code, the progress dialog is closed and the server message is
            // shown. The feedback request is made only in the code 100 branch, so an upload that
            // does not succeed leaves the form open for another try.
            addRequestCallToMap("givePhoto", UserDataManager.userUploadImgMultipleSheets("1", uploadView.getChooseImageList(),
                    (call, response1) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response1.msg);
                        if (100 == response1.code) {
                            photoInfos = (List<GalleryUploadImageInfo>) response1.object;
                            addFeedback();
                        }
                    }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        });
        containerView().addView(initView());
        initListeners();
    }

    /**
     * 初始化view
     *
     */
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_setting_feed_back, null);
        typeRadioGroup = getViewByID(view, R.id.rg_feed_back_type);
        oneRadioButton = getViewByID(view, R.id.rb_feed_back_type_1);
        twoRadioButton = getViewByID(view, R.id.rb_feed_back_type_2);
        threeRadioButton = getViewByID(view, R.id.rb_feed_back_type_3);
        fourRadioButton = getViewByID(view, R.id.rb_feed_back_type_4);
        uploadView = getViewByID(view, R.id.guiv_feed_back);
        phoneEditText = getViewByID(view, R.id.et_feed_back_phone);
        contentEditText = getViewByID(view, R.id.et_feed_back_content);
        // The gallery holds at most nine images, spaced 10dp apart and laid out across the screen
        // width minus 20dp.
        GalleryUploadImageView.Builder builder = new GalleryUploadImageView.Builder(getPageContext())
                .maxCount(9).paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10))
                .defaultImage(R.drawable.user_photo)
                .totalWidth(HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 20))
                .uploadImageListener(new GalleryUploadImageView.IGalleryUploadImageListener() {
                    @Override
                    public void onLoadImage(String imagePath, ImageView imageView) {

                    }

                    @Override
                    public void onChooseImage(int position) {
                        // Limits the picker to the free slots: with 3 images already chosen, 9 - 3
                        // = 6 more may be picked.
                        CommonUtils.getImagePictureSelector(UserSettingFeedbackActivity.this.getPageContext(),1, 9 - uploadView.getChooseImageSize(),true);
                    }

                    @Override
                    public void onBrowerImage(int position,
                                              List<GalleryUploadImageInfo> galleryImageInfos) {
                        // Each item's large image is set to its thumbnail path, so the viewer
                        // shows the local file. The list must be an ArrayList for the cast below
                        // to succeed.
                        for (int i = 0; i < galleryImageInfos.size(); i++) {
                            galleryImageInfos.get(i).setBigImage(
                                    galleryImageInfos.get(i).thumbImage());
                        }
                        CommonUtils.lookBigImage(UserSettingFeedbackActivity.this.getPageContext(), position,
                                (ArrayList<GalleryUploadImageInfo>) galleryImageInfos);
                    }

                    @Override
                    public void onDeleteImage(int position, String imagePath) {

                    }
                });
        uploadView.init(builder);
        return view;
    }

    public void initListeners() {
        // Maps the checked button to its type code by comparing ids; an id that matches none of
        // the four leaves feedBackType unchanged.
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (oneRadioButton.getId() == checkedId) {
                feedBackType = "1";
            } else if (twoRadioButton.getId() == checkedId) {
               feedBackType = "2";
            } else if (threeRadioButton.getId() == checkedId) {
                feedBackType = "3";
            } else if (fourRadioButton.getId() == checkedId) {
                feedBackType = "4";
            }
        });
    }

    private void addFeedback() {
        String images = "";
        // With no uploaded images, the images parameter is sent as an empty string.
        if(photoInfos != null && photoInfos.size()> 0){
            images = GalleryUploadImageInfo.getGalleryUploadImageString(photoInfos);
        }
        String content = contentEditText.getText().toString().trim();
        // The description is trimmed first, so whitespace-only text counts as empty and stops the
        // submission with a toast.
        if (TextUtils.isEmpty(content)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.detailed_description_question);
            return;
        }
        phone = phoneEditText.getText().toString().trim();
        // This is only a length check: a trimmed phone of 6 or more characters passes, so 12345 is
        // rejected and 123456 accepted. No other format is enforced.
        if (phone.length() < 6) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone_not_invalide);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The feedback is tied to the logged-in user's id. On code 100 the screen closes;
        // otherwise it stays open after showing the server message.
        addRequestCallToMap("feedbackInfo", UserDataManager.feedbackInfo(UserInfoUtils.getUserID(getPageContext()), content,feedBackType,phone, images,
                (call, response1) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response1.msg);
                    if (100 == response1.code) {
                        finish();
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188: request code of the image picker
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> mImages = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                // Uses the compressed file when the picker compressed the image and the original
                // path otherwise, then appends all paths to the gallery view.
                mImages.add(selectList.get(i).isCompressed() ? selectList.get(i).getCompressPath() : selectList.get(i).getPath());
            }
            uploadView.addItems(mImages);
        }
    }
}
