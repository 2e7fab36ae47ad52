/*
 * Publishes a video: the user picks one cover image and one video through the picture selector,
 * enters a title and taps release. The shared chooseVideoOrImg flag records which picker was
 * opened, because both pickers return through the same onActivityResult request code. Release runs
 * a strict chain in which each step starts only from the previous one's success: upload the cover,
 * then the video file, then addVideoInfo with the returned paths, duration and size. One progress
 * dialog covers the whole chain and is dismissed at the first failure or at the end. On success
 * the page returns RESULT_OK and closes.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.utils.ClearUtils;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 视频发布页
 */
public class UserVideoReleaseActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    private EditText titleEditText;
    private ImageView imageView;
    private ImageView videoImageView;
    private TextView confirmTextView;

    /**
     * Local path of the picked video, whose file is uploaded in loadUpVideo.
     */
    private String videoPath;
    /**
     * Server path returned by the video upload and sent to addVideoInfo.
     */
    private String videoUploadPath;
    /**
     * Cover path: the local file after picking, replaced by the server's sourceImage once the
     * cover upload succeeds.
     */
    private String imgPath;

    /**
     * Size and duration are computed when the video is picked and sent as text.
     */
    private String videoSize;
    private String videoTime;

    // 1 选择封面图片  2 选择视频
    private int chooseVideoOrImg;
    /**
     * Holds the single picked cover for the multi-image upload; it is rebuilt on each cover pick.
     */
    private List<GalleryUploadImageInfo> imageInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(getString(R.string.video_release));
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
        initListener();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_user_video_release, null);
        containerView().addView(view);
        titleEditText = getViewByID(view, R.id.et_add_video_title);
        imageView = getViewByID(view, R.id.iv_add_video_img);
        videoImageView = getViewByID(view, R.id.iv_add_video);
        confirmTextView = getViewByID(view, R.id.tv_add_video_release);
    }

    private void initListener() {
        imageView.setOnClickListener(this);
        videoImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_video:
                // Camera and storage permission is needed before either picker opens; without it
                // the user is asked and no picker starts here.
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    // Set before launching so that onActivityResult treats the result as a video.
                    chooseVideoOrImg = 2;
                    CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofVideo(), 1, true);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.iv_add_video_img:
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    chooseVideoOrImg = 1;
                    CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(), 1, true);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.tv_add_video_release:
                confirm();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and request code 188 are handled; anything else, including a
        // cancel, is ignored.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // Value 1 means a cover pick; any other value, including the initial 0, is handled as
            // a video.
            if (1 == chooseVideoOrImg) {
                if (null != data) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (null != selectList && selectList.size() > 0) {
                        imgPath = CommonUtils.createImgPath();
                        // The compressed file is used when the selector produced one; otherwise
                        // the original path is used.
                        if (selectList.get(0).isCompressed()) {
                            imgPath = selectList.get(0).getCompressPath();
                        } else {
                            imgPath = selectList.get(0).getPath();
                        }
                        imageInfoList = new ArrayList<>();
                        GalleryUploadImageInfo imageInfo = new GalleryUploadImageInfo();
                        imageInfo.setThumbImage(imgPath);
                        imageInfoList.add(imageInfo);
                        // The picked cover is previewed in the cover button itself.
                        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.base_gallery_add, imgPath, imageView);
                    }
                }
            } else {
                if (null != data) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (null != selectList && selectList.size() > 0) {
                        videoPath = CommonUtils.createImgPath();
                        if (selectList.get(0).isCompressed()) {
                            videoPath = selectList.get(0).getCompressPath();
                        } else {
                            videoPath = selectList.get(0).getPath();
                        }
                    }

                    // Glide shows the video as the preview in the video button.
                    File videoFile = new File(videoPath);
                    Glide.with(this).load(Uri.fromFile(videoFile)).into(videoImageView);

                    // Duration is in whole seconds; size is ClearUtils' value divided by 1024
                    // twice.
                    videoTime = getLocalVideoDuration(videoPath) + "";
                    videoSize = (ClearUtils.getInstance().getSize(videoPath) / 1024 / 1024) + "";
                    Log.i("VideoRelease", "videoSize==" + videoSize);
                }
            }
        }
    }

    private void confirm() {
        // Checks run in the order title, cover, video, and the first missing one is reported; a
        // blank or spaces-only title counts as missing.
        if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please_input_video_title));
            return;
        }
        if (TextUtils.isEmpty(imgPath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please_load_video_img));
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please_load_video));
            return;
        }
        // The dialog stays up across all three requests and is dismissed by whichever callback
        // ends the chain.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        loadUpImg();
    }

    private void loadUpImg() {
        // Uploads the cover list. On code 100, the first returned item's sourceImage becomes
        // imgPath before the video upload starts; any other code or a network failure ends the
        // chain.
        Call<String> userUploadImgMultipleSheets = UserDataManager.userUploadImgMultipleSheets(10 + "", imageInfoList, (call, response) -> {
            if (100 == response.code) {
                imgPath = ((List<GalleryUploadImageInfo>) response.object).get(0).sourceImage();
                loadUpVideo();
            } else {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }

        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        });
        addRequestCallToMap("userUploadImgMultipleSheets", userUploadImgMultipleSheets);
    }

    private void loadUpVideo() {
        // Runs only after the cover upload succeeded; its response object is the server path of
        // the video.
        Call<String> uploadGallery = UserDataManager.upLoadFileMultipleSheets(2 + "", videoPath, (call, response) -> {
            if (100 == response.code) {
                videoUploadPath = (String) response.object;
                submit();
            } else {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }

        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        });
        addRequestCallToMap("upLoadFileMultipleSheets", uploadGallery);
    }

    private void submit() {
        // The final step sends the user ID, the fixed "0", the cover server path, the trimmed
        // title, the video server path, the duration and the size. The server message is toasted
        // in every case, and only code 100 sets RESULT_OK and closes the page.
        Call<String> addVideoInfo = UserDataManager.addVideoInfo(UserInfoUtils.getUserID(getPageContext()), "0", imgPath,
                titleEditText.getText().toString().trim(), videoUploadPath, videoTime, videoSize, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, (call, e) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                });
        addRequestCallToMap("addVideoInfo", addVideoInfo);
    }

    // 获取本地视频时长
    public static int getLocalVideoDuration(String videoPath) {
        // Reads the duration metadata in milliseconds and divides by 1000, so 65432 ms gives 65.
        // Any exception, including a missing or non-numeric value, makes the method return 0, and
        // the retriever is released in every case.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int duration = Integer.parseInt(time) / 1000;
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
