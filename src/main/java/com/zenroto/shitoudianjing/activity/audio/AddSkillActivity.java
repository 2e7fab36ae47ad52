/*
 * Lets a user create a new skill listing or edit an existing one, and submit it. When an ID other
 * than "0" is passed, it loads that skill and fills the form: type, time unit, price, cover image,
 * optional video and a voice clip. Holding the audio label records a clip of up to two minutes,
 * and once a clip exists a press plays it back instead. Both media pickers report back through
 * onActivityResult, and a shared flag tells image from video. Submitting validates the form,
 * uploads each local file in the order image, audio, video, swapping each path for the returned
 * URL, then sends the add-skill request and closes with RESULT_OK on success.
 */
package com.zenroto.shitoudianjing.activity.audio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.VideoPlayActivity;
import com.zenroto.shitoudianjing.constant.ConstantParam;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.model.SkillTypeInfo;
import com.zenroto.shitoudianjing.model.SkillUnitInfo;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.model.UserVideoInfo;
import com.zenroto.shitoudianjing.utils.AudioRecordUtils;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.view.InterceptScrollView;
import com.zenroto.shitoudianjing.window.ShowAddSkillPopupWindow;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnTouchListener so that pressing and releasing the audio label drive recording. The
 * form state lives in the fields below and is shared by the touch, picker, fetch and upload
 * callbacks.
 */
public class AddSkillActivity extends HHSoftUIBaseLoadActivity implements View.OnTouchListener {
    private ShowAddSkillPopupWindow popupWindow;
    private TextView audioTimeTextView, typeTextView, audioTextView, timeTextView, clickTryListenerTextView,
            recordAgainTextView, submitTextView, noPassReasonTextView;
    private ImageView imageView, videoImageView, chooseImageView, completeImageView;
    private EditText priceEditText;
    private String skillTypeID, timeUnitID, imgPath, videoPath, skillID, path, videoTime;
    private UserSkillInfo info;
    /**
     * Built only when a cover image is picked. loadUpImg sends this list, so it is the source of
     * the uploaded cover.
     */
    private List<GalleryUploadImageInfo> imageInfoList;
    /**
     * Set to 1 before the image picker opens and to 2 before the video picker opens.
     * onActivityResult reads it because both pickers return with the same request code.
     */
    private int chooseVideoOrImg;
    private AudioRecordUtils audioRecordUtils;
    /**
     * Recording length in whole seconds. It is shown as the audio time and sent with the submit
     * request.
     */
    private int recodeTime = 0;
    private MediaPlayer mediaPlayer;
    private InterceptScrollView scrollView;
    private LinearLayout chooseTypeLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(getString(R.string.add_skill));
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        // An absent extra and an empty one both become "0", the value the rest of the class treats
        // as a new skill.
        skillID = TextUtils.isEmpty(getIntent().getStringExtra("skillID")) ? "0" : getIntent().getStringExtra("skillID");
        topViewManager().lineViewVisibility(View.GONE);
        // Must exist before initListener runs, because initListener registers the status listener
        // on it.
        audioRecordUtils = new AudioRecordUtils(ConstantParam.VOICE_SAVE_CACHE);
        // initView has to run before initListener and initValue, since both use the views it looks
        // up.
        initView();
        initListener();
        initValue();
        // Skill ID "0" means a new skill with nothing to fetch, so the form is shown at once. Any
        // other ID leaves the page loading until onPageLoad's reply or failure sets the final state.
        if ("0".equals(skillID)) {
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        } else {
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    @Override
    protected void onPageLoad() {
        // Registers the fetch under the key "getUserSkillInfo", passing the logged-in user's ID
        // and the skill ID.
        addRequestCallToMap("getUserSkillInfo", UserDataManager.getUserSkillInfo(UserInfoUtils.getUserID(getPageContext()),
                skillID, (call, response) -> {
                    // Code 100 carries the skill, and 101 means it has no data. Any other code, or
                    // a network failure, shows the failed state.
                    if (100 == response.code) {
                        info = (UserSkillInfo) response.object;
                        // setData runs before the state switches to success, so the form is
                        // already filled when it appears.
                        setData();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else if (101 == response.code) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                }, (call, throwable) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                }));
    }

    private void initView() {
        // Inflates the form into the base activity's container and keeps a reference to each view
        // that the other methods touch.
        View inflate = View.inflate(getPageContext(), R.layout.st_activity_add_skill_apply, null);
        containerView().addView(inflate);
        scrollView = (InterceptScrollView) getViewByID(inflate, R.id.isv_add_skill_audio);
        noPassReasonTextView = (TextView) getViewByID(inflate, R.id.tv_no_pass_reason);
        chooseTypeLinearLayout = (LinearLayout) getViewByID(inflate, R.id.ll_add_skill_choose_skill_type);
        chooseImageView = (ImageView) getViewByID(inflate, R.id.iv_add_skill_choose);
        typeTextView = (TextView) getViewByID(inflate, R.id.tv_add_skill_choose_skill_type);
        priceEditText = (EditText) getViewByID(inflate, R.id.et_add_skill_price);
        timeTextView = (TextView) getViewByID(inflate, R.id.et_add_skill_time);
        audioTimeTextView = (TextView) getViewByID(inflate, R.id.et_add_skill_audio_time);
        audioTextView = (TextView) getViewByID(inflate, R.id.tv_add_skill_audio);
        clickTryListenerTextView = (TextView) getViewByID(inflate, R.id.tv_add_skill_click_try_listener);
        recordAgainTextView = (TextView) getViewByID(inflate, R.id.tv_add_skill_record_again);
        completeImageView = (ImageView) getViewByID(inflate, R.id.iv_add_skill_audio_complete);
        imageView = (ImageView) getViewByID(inflate, R.id.iv_add_skill_skill_img);
        videoImageView = (ImageView) getViewByID(inflate, R.id.iv_add_skill_video);
        submitTextView = (TextView) getViewByID(inflate, R.id.tv_add_skill_release);

    }

    private void initListener() {
        audioRecordUtils.setOnAudioStatusUpdateListener(new AudioRecordUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(long duration) {
                // The recorder reports milliseconds, and the cast applies to duration before the
                // division. For example, 125400 ms gives 125 seconds, which reaches the 120-second
                // cap and stops the recording.
                recodeTime = (int) duration / 1000;
                if (recodeTime >= 2 * 60) {//大于两分钟录制完成
                    stopRecord();
                }
                // The label is still updated on the tick that triggers the stop.
                audioTimeTextView.setText(AudioRecordUtils.getTime(recodeTime));
                audioTextView.setText(getString(R.string.audio_record_doing));
                completeImageView.setVisibility(View.GONE);
            }

            @Override
            public void onStop(String filePath) {
                // Storing the file path switches the touch handler from recording to playback on
                // the next press.
                path = filePath;
                Log.i("AudioRecordUtils", "path==" + path);
                clickTryListenerTextView.setVisibility(View.VISIBLE);
                recordAgainTextView.setVisibility(View.VISIBLE);
                audioTextView.setText("");
                completeImageView.setVisibility(View.VISIBLE);
            }
        });
        // onTouch returns false, so the view's own handling of the press still runs after the
        // recording logic.
        audioTextView.setLongClickable(true);
        audioTextView.setOnTouchListener(this);
        // On confirm, initValue clears path and the time, so the next press records a new clip.
        recordAgainTextView.setOnClickListener(view -> DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.confirm_record_again), (dialog, dialogAction) -> {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == dialogAction) {
                initValue();
            }
        }));
        imageView.setOnClickListener(view -> {
            // Requires camera and storage permission. Without it, permission is requested and the
            // picker does not open, so the user has to tap again.
            if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                chooseVideoOrImg = 1;
                CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(), 1, true);
            } else {
                requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
            }
        });
        submitTextView.setOnClickListener(view -> confirm());
        chooseTypeLinearLayout.setOnClickListener(view -> chooseSkillType());
        timeTextView.setOnClickListener(view -> chooseUnitType());
        // For a loaded skill in state "1" or "2", a tap plays its stored video (if it has one) in
        // the player activity instead of picking a new one. In every other case, including a new
        // skill, the tap opens the video picker.
        videoImageView.setOnClickListener(view -> {
            if (info != null) {
                if ("1".equals(info.getAuditState()) || "2".equals(info.getAuditState())) {
                    if (!TextUtils.isEmpty(info.getVideoUrl())) {
                        Intent intent = new Intent(getPageContext(), VideoPlayActivity.class);
                        List<UserVideoInfo> infoList = new ArrayList<>();
                        // The local named info shadows the field, so the skill's own data is read
                        // through this.info. The player gets a one-item list with user ID "-1",
                        // opened at position 0.
                        UserVideoInfo info = new UserVideoInfo();
                        info.setUserID("-1");
                        info.setVideoUrl(this.info.getVideoUrl());
                        info.setVideoTime(this.info.getVideoSeconds());
                        infoList.add(info);
                        intent.putExtra("videoList", (Serializable) infoList);
                        intent.putExtra("mPageIndex", 1);
                        intent.putExtra("pUserID", "-1");
                        intent.putExtra("position", 0);
                        startActivity(intent);
                    }
                } else {
                    if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                        chooseVideoOrImg = 2;
                        CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofVideo(), 1, true);
                    } else {
                        requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                    }
                }
            } else {
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    chooseVideoOrImg = 2;
                    CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofVideo(), 1, true);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
            }
        });
    }

    private void initValue() {
        // Resets only the audio part of the form. Clearing path makes the next press record rather
        // than play.
        path = "";
        recodeTime = 0;
        audioTimeTextView.setText("00:00");
        audioTextView.setText(getString(R.string.click_record));
        clickTryListenerTextView.setVisibility(View.GONE);
        recordAgainTextView.setVisibility(View.GONE);
        completeImageView.setVisibility(View.GONE);
    }

    private void setData() {
        typeTextView.setText(info.getSkillTypeName());
        timeTextView.setText(info.getUnitName());
        skillTypeID = info.getSkillTypeID();
        timeUnitID = info.getSkillUnitID();
        priceEditText.setText(info.getNeedGoldNum());
        videoPath = info.getVideoUrl();
        audioTextView.setText("");
        completeImageView.setVisibility(View.VISIBLE);
        // A non-empty path makes the audio label play this clip instead of recording.
        path = info.getVoiceUrl();
        imgPath = info.getSkillCoverImg();
        // Uses 0 as the fallback given to TurnsUtils.getInt when the duration text can't be read.
        recodeTime = TurnsUtils.getInt(info.getVoiceDuration(), 0);
        audioTimeTextView.setText(AudioRecordUtils.getTime(recodeTime));
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_1_1, info.getSkillCoverImg(), imageView);
        if (!TextUtils.isEmpty(info.getVideoUrl())) {
            // The first frame is read over the network, so off the main thread.
            String videoUrl = info.getVideoUrl();
            new Thread(() -> {
                // The decoded bitmap is posted back with runOnUiThread, because views may only be
                // changed on the main thread.
                Bitmap frame = getNetVideoBitmap(videoUrl);
                runOnUiThread(() -> videoImageView.setImageBitmap(frame));
            }).start();
        }
        clickTryListenerTextView.setVisibility(View.VISIBLE);
        // Kept so that an unchanged video is resubmitted with its stored length.
        videoTime = info.getVideoSeconds();
        // State "1" locks every input and hides the re-record and submit controls. States "2" and
        // "3" unlock them, and "3" also shows the stored reason text. Any other value leaves the
        // layout's defaults.
        switch (info.getAuditState()) {
            case "1":
                noPassReasonTextView.setVisibility(View.GONE);
                chooseTypeLinearLayout.setEnabled(false);
                chooseImageView.setVisibility(View.GONE);
                priceEditText.setEnabled(false);
                timeTextView.setEnabled(false);
                imageView.setEnabled(false);
                timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                recordAgainTextView.setVisibility(View.GONE);
                submitTextView.setVisibility(View.GONE);
                break;
            case "2":
                noPassReasonTextView.setVisibility(View.GONE);
                chooseTypeLinearLayout.setEnabled(true);
                chooseImageView.setVisibility(View.VISIBLE);
                priceEditText.setEnabled(true);
                timeTextView.setEnabled(true);
                imageView.setEnabled(true);
                timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.st_choose_time, 0);
                recordAgainTextView.setVisibility(View.VISIBLE);
                submitTextView.setVisibility(View.VISIBLE);
                break;
            case "3":
                noPassReasonTextView.setVisibility(View.VISIBLE);
                noPassReasonTextView.setText(info.getNoPassReason());
                chooseTypeLinearLayout.setEnabled(true);
                chooseImageView.setVisibility(View.VISIBLE);
                priceEditText.setEnabled(true);
                timeTextView.setEnabled(true);
                imageView.setEnabled(true);
                timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.st_choose_time, 0);
                recordAgainTextView.setVisibility(View.VISIBLE);
                submitTextView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A press records when no clip exists yet and plays the clip otherwise. Release or cancel
        // always calls stopRecord, even after a press that only started playback.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("AudioRecordUtils", "path====" + path);
                if (TextUtils.isEmpty(path)) {
                    scrollView.setScroll(false);
                    Log.i("AudioRecordUtils", "ACTION_DOWN");
                    if (checkPermission(PermissionsConstant.PERMISSIONS_STORAGE_AND_VOICE)) {
                        startRecord();
                    } else {
                        requestPermission(getString(R.string.please_open_read_audio_storage), PermissionsConstant.PERMISSIONS_STORAGE_AND_VOICE);
                    }
                } else {
                    playAudio();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i("AudioRecordUtils", "ACTION_UP");
                stopRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("AudioRecordUtils", "ACTION_CANCEL");
                stopRecord();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Clears the previous clip and time before the recorder starts, so the status callbacks count
     * from zero.
     */
    private void startRecord() {
        path = "";
        recodeTime = 0;
        audioRecordUtils.startRecord();
    }

    private void stopRecord() {
        audioRecordUtils.stopRecord();
    }

    private void cancelRecord() {
        initValue();
        HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.record_cancel));
        audioRecordUtils.cancelRecord();
    }

    public void playAudio() {
        // One player is created lazily and reused for every playback.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // A press during playback is ignored rather than restarting the clip.
        if (mediaPlayer.isPlaying()) {
            return;
        }
        try {
            // Server URLs, which come from loading or uploading, are opened through a Uri. Local
            // recordings are opened by file path.
            if (path.startsWith("http://")) {
                Uri uri = Uri.parse(path);
                mediaPlayer.setDataSource(this, uri);
            } else {
                mediaPlayer.setDataSource(path);
            }
            // prepare() is synchronous, so start() runs only once the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            audioTextView.setText(getString(R.string.click_try_listener_doing));
            completeImageView.setVisibility(View.GONE);
            // Resetting on completion returns the player to its idle state, which setDataSource
            // needs on the next press.
            mediaPlayer.setOnCompletionListener(player -> {
                audioTextView.setText("");
                completeImageView.setVisibility(View.VISIBLE);
                player.reset();
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Reset after a failure for the same reason, so the next attempt can set a source
            // again.
            mediaPlayer.reset();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback, then resets and releases the player to free its native resources, and
        // clears the field.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker is ignored, which leaves the current image and video unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // picture selector request code
                case 188:
                    if (1 == chooseVideoOrImg) {
                        if (data != null) {
                            // 图片选择结果回调
                            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                            if (selectList != null && selectList.size() > 0) {
                                // Prefers the compressed copy when the picker made one and
                                // otherwise takes the original path. Only the first selection is
                                // used.
                                imgPath = CommonUtils.createImgPath();
                                if (selectList.get(0).isCompressed()) {
                                    imgPath = selectList.get(0).getCompressPath();
                                } else {
                                    imgPath = selectList.get(0).getPath();
                                }
                                // loadUpImg uploads this single-item list. Because imgPath is now
                                // local, confirm will route the submit through the image upload.
                                imageInfoList = new ArrayList<>();
                                GalleryUploadImageInfo info = new GalleryUploadImageInfo();
                                info.setThumbImage(imgPath);
                                imageInfoList.add(info);
                                HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.base_gallery_add, imgPath, imageView);
                            }
                        }
                    } else {
                        if (data != null) {
                            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                            if (selectList != null && selectList.size() > 0) {
                                videoPath = CommonUtils.createImgPath();
                                if (selectList.get(0).isCompressed()) {
                                    videoPath = selectList.get(0).getCompressPath();
                                } else {
                                    videoPath = selectList.get(0).getPath();
                                }
                            }
                            // Local video length in whole seconds, sent as videoTime on submit.
                            videoTime = "" + getLocalVideoDuration(videoPath);
                            // Shows a preview of the picked file in the video slot.
                            Glide.with(this).load(Uri.fromFile(new File(videoPath))).into(videoImageView);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Checks run in order and stop at the first missing item: skill type, a price that parses
     * above zero, time unit, voice clip, cover image. A missing video is allowed and becomes an
     * empty string, so the later comparisons and startsWith calls work on it.
     */
    private void confirm() {
        if (TextUtils.isEmpty(skillTypeID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please_choose_skill_type));
            return;
        } else if (TextUtils.isEmpty(priceEditText.getText().toString().trim()) || TurnsUtils.getInt(priceEditText.getText().toString().trim(), 0) <= 0) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please_input_gold_num));
            return;
        } else if (TextUtils.isEmpty(timeUnitID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please_choose_time));
            return;
        } else if (TextUtils.isEmpty(path)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please_load_audio_explain));
            return;
        } else if (TextUtils.isEmpty(imgPath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.load_head_explain));
            return;
        } else if (TextUtils.isEmpty(videoPath)) {
            videoPath = "";
        }
        // The progress dialog stays up across the whole upload chain. It is closed by the submit
        // reply, or by an upload reply whose code is not 100.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        if (imgPath.startsWith("http://")) {
            if (path.startsWith("http://")) {
                if (!"".equals(videoPath) && !videoPath.startsWith("http://")) {
                    loadUpVideo();
                } else {
                    submit();
                }
            } else {
                loadUpAudio();
            }
        } else {
            loadUpImg();
        }
    }

    private void loadUpVideo() {
        // Uploads the local video with type "2". On code 100 the returned URL replaces videoPath,
        // and the chain ends in submit.
        addRequestCallToMap("upLoadFileMultipleSheets", UserDataManager.upLoadFileMultipleSheets("2", videoPath,
                (call, response) -> {
                    if (100 == response.code) {
                        videoPath = (String) response.object;
                        submit();
                    } else {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, throwable) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    private void loadUpImg() {
        // Uploads the picked cover with type "9". The first returned item's source image becomes
        // imgPath, then the same audio and video checks as in confirm choose the next step.
        addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets("9", imageInfoList,
                (call, response) -> {
                    if (100 == response.code) {
                        imgPath = ((List<GalleryUploadImageInfo>) response.object).get(0).sourceImage();
                        if (path.startsWith("http://")) {
                            if (!"".equals(videoPath) && !videoPath.startsWith("http://")) {
                                loadUpVideo();
                            } else {
                                submit();
                            }
                        } else {
                            loadUpAudio();
                        }
                    } else {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void loadUpAudio() {
        // Uploads the local recording with type "1". On code 100 the returned URL replaces path,
        // before the optional video upload or submit.
        addRequestCallToMap("upLoadFileMultipleSheets", UserDataManager.upLoadFileMultipleSheets("1", path,
                (call, response) -> {
                    if (100 == response.code) {
                        path = (String) response.object;
                        if (!"".equals(videoPath) && !videoPath.startsWith("http://")) {
                            loadUpVideo();
                        } else {
                            submit();
                        }
                    } else {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    private void submit() {
        String userID = UserInfoUtils.getUserID(getPageContext());
        // An unset video length is sent as "0".
        if (TextUtils.isEmpty(videoTime)) {
            videoTime = "0";
        }
        // Sends skillID as loaded ("0" for a new skill), and recodeTime as the voice length in
        // seconds. Only code 100 closes the page, with RESULT_OK; any other code leaves the form
        // open with the server message shown.
        addRequestCallToMap("addSkill",
                UserDataManager.addSkill(userID, videoTime, skillID, skillTypeID, priceEditText.getText().toString().trim(), timeUnitID, path, videoPath, imgPath, "" + recodeTime,
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            if (100 == response.code) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    //选择时间单位
    private void chooseUnitType() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), getString(R.string.waiting), false);
        // Fetches the units and shows their names in a centred popup. The selected position
        // indexes back into the same list, so the stored ID matches the shown name. An empty list
        // opens no popup.
        addRequestCallToMap("getSkillTypeList", UserDataManager.getSkillUnitList((call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                List<SkillUnitInfo> list = (List<SkillUnitInfo>) response.object;
                if (list != null && list.size() > 0) {
                    List<String> strings = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        strings.add(list.get(i).getUnitName());
                    }
                    popupWindow = new ShowAddSkillPopupWindow(getPageContext(), (parent, selectedView, position, id) -> {
                        timeUnitID = list.get(position).getUnitID();
                        timeTextView.setText(list.get(position).getUnitName());
                    }, strings);
                    popupWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    //选择技能类型
    private void chooseSkillType() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), getString(R.string.waiting), false);
        // Works like chooseUnitType but for skill types, setting skillTypeID and its shown name
        // from the same list position.
        addRequestCallToMap("getSkillTypeList", UserDataManager.getSkillTypeList((call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                List<SkillTypeInfo> list = (List<SkillTypeInfo>) response.object;
                if (list != null && list.size() > 0) {
                    List<String> strings = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        strings.add(list.get(i).getSkillTypeName());
                    }
                    popupWindow = new ShowAddSkillPopupWindow(getPageContext(), (parent, selectedView, position, id) -> {
                        skillTypeID = list.get(position).getSkillTypeID();
                        typeTextView.setText(list.get(position).getSkillTypeName());
                    }, strings);
                    popupWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 获取网络视频第一帧图片
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        try {
            Bitmap bitmap = null;
            // An empty header map is passed with the URL. This is a network read, which is why
            // setData calls it on a worker thread. It returns null when the source is rejected
            // with IllegalArgumentException, and the retriever is released in the finally block.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoUrl, new HashMap());
                //获得第一帧图片
                bitmap = retriever.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                retriever.release();
            }
            return bitmap;
        } catch (Throwable throwable) {
            // release() may declare a checked exception; rethrow it unchecked
            throw sneakyThrow(throwable);
        }
    }

    public static int getLocalVideoDuration(String path) {
        int duration = 0;
        // Returns the length in whole seconds, or 0 if the file can't be opened or its duration
        // can't be parsed. For example, 65432 ms gives 65. Failures in release are only logged.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();   //实例化MediaMetadataRetriever对象
        try {
            retriever.setDataSource(path);    //用所给文件sdcard地址初始化MediaMetadataRetriever
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//获得毫秒型时间长度
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            duration = duration / 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Relies on erasure: the cast to T does nothing at run time, so the original throwable is
     * thrown unchanged. Because T is inferred as RuntimeException, callers need no throws clause.
     * The method never returns; its return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
