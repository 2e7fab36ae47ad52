/*
 * Builds and sends a complaint for an order: required text, up to nine optional images, and a type
 * picked in another screen. The chosen images live in bannerPath, which stays index-aligned with
 * the gallery view as images are added in onActivityResult and removed in onDeleteImage. On
 * submit, checkAgrs checks the text and rebuilds imgStr and bannerMap. With images, upLoadPic runs
 * first and calls submit once the server returns their URLs. Without images, submit sends an empty
 * image string. The progress dialog stays up across both requests and is dismissed when one of
 * them finishes.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryInfo;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.view.GalleryUploadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投诉
 */
public class UserComplaintActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    /**
     * Request code for the type picker, matched again in onActivityResult.
     */
    private static final int SELECT_COMPLAINT_TYPE = 12;
    private EditText contextEditText;
    private TextView selectTypeTextView, submitTextView;
    private GalleryUploadImageView galleryUploadImageView;
    /**
     * Local images picked by the user, in the same order as the gallery view; this whole list is
     * what upLoadPic sends.
     */
    private List<GalleryUploadImageInfo> bannerPath;
    private String reportTypeID;
    /**
     * Recreated in each checkAgrs call, so a second submit does not add onto URLs from an earlier
     * attempt.
     */
    private StringBuffer imgStr;
    /**
     * Maps index to local source path; only its size is read, to decide whether an upload is
     * needed.
     */
    private Map<String, String>  bannerMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.complaint);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
        // Created after initView, which only registers the gallery listener; its callbacks touch
        // bannerPath only later, on user action.
        bannerPath = new ArrayList<>();
        initListener();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_user_complain, null);

        selectTypeTextView = (TextView) getViewByID(view, R.id.tv_skill_complaint_select_type);
        contextEditText = (EditText) getViewByID(view, R.id.et_skill_complaint);
        galleryUploadImageView = (GalleryUploadImageView) getViewByID(view, R.id.guiv_skill_complaint);
        // At most nine images, editable, 10dp padding between items. Total width is the screen
        // width minus 40dp, both converted to pixels.
        GalleryUploadImageView.Builder builder=new GalleryUploadImageView.Builder(getPageContext()).maxCount(9).isEdit(true).
                paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(),10)).defaultImage(R.drawable.default_gallery_upload_img)
                .totalWidth(HHSoftScreenUtils.screenWidth(getPageContext())-HHSoftDensityUtils.dip2px(getPageContext(),40)).uploadImageListener(new GalleryUploadImageListener());
        galleryUploadImageView.init(builder);
        submitTextView=(TextView) getViewByID(view, R.id.tv_skill_complaint_submit);
        containerView().addView(view);
    }

    private void initListener() {
        selectTypeTextView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skill_complaint_select_type:
                // The picked type comes back in onActivityResult under SELECT_COMPLAINT_TYPE.
                startActivityForResult(new Intent(getPageContext(), UserComplaintSelectTypeActivity.class), SELECT_COMPLAINT_TYPE);
                break;
            case R.id.tv_skill_complaint_submit:
                if (checkAgrs()) {
                    HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                    // with images, the complaint is submitted once the upload has finished
                    if (bannerMap.size() > 0) {
                        upLoadPic();
                    } else {
                        submit();
                    }
                }
                break;
        }
    }

    private void upLoadPic() {
        // Uploads every image in bannerPath. On code 100, each returned item is appended to imgStr
        // in order before submit runs. Other codes close the dialog and show the server's message,
        // and no complaint is sent.
        addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets("7",
                bannerPath, (call, response) -> {
                    if (100 == response.code) {
                        List<GalleryUploadImageInfo> infoList = (List<GalleryUploadImageInfo>) response.object;
                        for (int i = 0; i < infoList.size(); i++) {
                            getImgStr(infoList.get(i));
                        }
                        submit();
                    } else {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, throwable) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    private void submit() {
        // imgStr is empty when no images were chosen, and one "|"-terminated entry per uploaded
        // image otherwise.
        addRequestCallToMap("reportRecordAdd", UserDataManager.addsSkillOrderAppealInfo(getIntent().getStringExtra("skillOrderID"), contextEditText.getText().toString(),imgStr.toString(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                setResult(RESULT_OK);
                finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, throwable) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }


    private boolean checkAgrs() {
        // Only an empty string fails; text made of spaces passes.
        if (contextEditText.getText().toString().isEmpty()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_comment_content);
            return false;
        }
        // Both holders are rebuilt from the current bannerPath each time, so deleted images are
        // not counted.
        imgStr = new StringBuffer();
        bannerMap = new HashMap<>();
        for (int i = 0; i < bannerPath.size(); i++) {
            bannerMap.put(i + "", bannerPath.get(i).sourceImage());
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results change state; a cancelled pick leaves the type and the images as they
        // were.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_COMPLAINT_TYPE) {
                if (data != null) {
                    // The type ID is stored, and the name returned with it is shown on the
                    // selector text.
                    reportTypeID = data.getStringExtra("reportTypeID");
                    selectTypeTextView.setText(data.getStringExtra("typeName"));
                }
            } else if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                List<String> imageList = new ArrayList<>();
                for (int i = 0; i < selectList.size(); i++) {
                    GalleryUploadImageInfo info = new GalleryUploadImageInfo();
                    String realPath = "";
                    // A compressed copy is used when one exists, otherwise the original path. The
                    // same path fills the big, thumb and source fields.
                    if (selectList.get(i).isCompressed()) {
                        realPath = selectList.get(i).getCompressPath();
                    } else {
                        realPath = selectList.get(i).getPath();
                    }
                    imageList.add(realPath);
                    info.setBigImage(realPath);
                    info.setThumbImage(realPath);
                    info.setSourceImage(realPath);
                    bannerPath.add(info);
                }
                // The view and bannerPath are both appended in the same order, so index i in one
                // is index i in the other.
                galleryUploadImageView.addItems(imageList);
            }
        }
    }

    /**
     * Each image becomes three comma-separated URLs closed by "|". Two images give
     * "s1,b1,s1|s2,b2,s2|", where s is the source URL and b the big one.
     */
    private void getImgStr(GalleryUploadImageInfo galleryUploadImageInfo) {
        imgStr.append(galleryUploadImageInfo.getSourceImgUrl()).append(",");
        imgStr.append(galleryUploadImageInfo.getBigImgUrl()).append(",");
        imgStr.append(galleryUploadImageInfo.getSourceImgUrl());
        imgStr.append("|");
    }

    private class GalleryUploadImageListener implements GalleryUploadImageView.IGalleryUploadImageListener {
        @Override
        public void onChooseImage(int maxCount) {
            // Opens the picture selector, limited by the count the gallery view still allows; its
            // result comes back to onActivityResult.
            CommonUtils.getImagePictureSelector(getPageContext(), 1, maxCount, true);
        }

        @Override
        public void onLoadImage(String imagePath, ImageView imageView) {
            HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_gallery_upload_img, imagePath, imageView);
        }

        @Override
        public void onDeleteImage(int index, String imagePath) {
            // Removes at the same index from the view and from bannerPath to keep the two aligned
            // for upload.
            galleryUploadImageView.deleteImage(index);
            bannerPath.remove(index);
        }

        @Override
        public void onBrowerImage(int index, List<GalleryUploadImageInfo> listImage) {
            // Wraps the tapped image's three paths in one GalleryInfo and passes it to
            // CommonUtils.lookBigImage for full-screen viewing.
            ArrayList<GalleryInfo> galleryInfoList = new ArrayList<>();
            GalleryInfo galleryInfo = new GalleryInfo();
            galleryInfo.setBigImg(listImage.get(index).bigImage());
            galleryInfo.setThumbImg(listImage.get(index).thumbImage());
            galleryInfo.setSourceImg(listImage.get(index).sourceImage());
            galleryInfoList.add(galleryInfo);
            CommonUtils.lookBigImage(getPageContext(), index, galleryInfoList);
        }

    }
}
