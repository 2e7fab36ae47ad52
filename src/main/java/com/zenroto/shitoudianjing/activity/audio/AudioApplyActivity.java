/*
 * Lets a user submit or edit a voice profile made of a head image, a voice clip and a written
 * reason. Pressing the audio text records through AudioRecordUtils when no clip path is held, and
 * plays the clip otherwise; a picked image comes back through onActivityResult. Confirm checks the
 * three inputs and then chains the uploads: a local image is uploaded first, then a local clip,
 * and applyAudio submits once both paths are remote. When an audioID is passed, onPageLoad fills
 * the form from the server, and the audit state decides whether the form can still be edited.
 */
package com.zenroto.shitoudianjing.activity.audio;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zenroto.shitoudianjing.constant.ConstantParam;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.AudioApplyInfo;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.utils.AudioRecordUtils;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.view.InterceptScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置主播形象
 */
public class AudioApplyActivity extends HHSoftUIBaseLoadActivity implements View.OnTouchListener {

    /**
     * Built only when an image is picked. loadUpImg uploads this list, so it must be set before a
     * local imgPath is submitted.
     */
    private List<GalleryUploadImageInfo> imageInfoList;
    private TextView audioTextView;
    private ImageView imageView;
    private TextView audioTimeTextView;
    private TextView clickTryListenerTextView;
    private TextView recordAgainTextView;
    private EditText reasonEditText;
    private TextView confirmTextView;
    private ImageView completeImageView;
    private InterceptScrollView scrollView;


    /**
     * "0" marks a new submission; any other value is sent to addVoiceAuth so that the existing
     * server record is edited.
     */
    private String audioID;
    /**
     * 音频路径
     */
    private String path;
    /**
     * 头像路径
     */
    private String imgPath;


    /**
     * Clip length in whole seconds, shown in the time label and sent with the submission.
     */
    private int recodeTime = 0;
    private AudioRecordUtils audioRecordUtils;

    /**
     * Created on the first playback and reused after that; released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(getString(R.string.audio_apply));
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        //如果有audioID，说明是修改，需要联网获取历史数据,没有就显示空界面
        audioID = TextUtils.isEmpty(getIntent().getStringExtra("audioID")) ? "0" :
                getIntent().getStringExtra("audioID");
        topViewManager().lineViewVisibility(View.GONE);
        // The recorder writes its files into the voice cache location given by ConstantParam.
        audioRecordUtils = new AudioRecordUtils(ConstantParam.VOICE_SAVE_CACHE);
        initView();
        initListener();
        initValue();
        // A new form needs no data, so it is shown at once; otherwise the page stays in the
        // loading state until the reply in onPageLoad sets a state.
        if ("0".equals(audioID)) {
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        } else {
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    @Override
    protected void onPageLoad() {
        // Fetches by user ID, not by audioID. Code 100 fills the form, 101 shows the empty state
        // and other codes show the failed state. A request failure goes to the shared failure
        // handler and does not change the load state.
        addRequestCallToMap("addVoiceAuth",
                UserDataManager.getVoiceAuthModel(UserInfoUtils.getUserID(getPageContext()),
                        (call, response) -> {
                            if (100 == response.code) {
                                setData((AudioApplyInfo) response.object);
                                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                            } else if (101 == response.code) {
                                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                            } else {
                                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                            }
                        },
                        (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }


    private void setData(AudioApplyInfo messageInfo) {
        // Clears the prompt text and shows the completion mark, because a clip already exists.
        audioTextView.setText("");
        completeImageView.setVisibility(View.VISIBLE);
        // Holding the remote URL in path makes the next press play the clip instead of recording,
        // and lets confirm skip the audio upload.
        path = messageInfo.getVoiceUrl();
        imgPath = messageInfo.getAuthHeadImg();
        reasonEditText.setText(messageInfo.getAuthReason());
        // Falls back to 0 seconds when the duration is not a number.
        recodeTime = TurnsUtils.getInt(messageInfo.getVoiceDuration(), 0);
        audioTimeTextView.setText(AudioRecordUtils.getTime(recodeTime));
        HHSoftImageUtils.loadRoundImage(getPageContext(),
                R.drawable.default_img_1_1,
                messageInfo.getAuthHeadImg(),
                imageView);
        clickTryListenerTextView.setVisibility(View.VISIBLE);
        // 审核状态为1、2时不可修改，为3时可修改
        switch (messageInfo.getAuditState()) {
            // A state other than the three listed matches no case and leaves the controls as they
            // are.
            case "1":
                imageView.setEnabled(false);
                recordAgainTextView.setVisibility(View.GONE);
                reasonEditText.setEnabled(false);
                confirmTextView.setVisibility(View.GONE);
                break;
            case "2":
                imageView.setEnabled(false);
                recordAgainTextView.setVisibility(View.GONE);
                reasonEditText.setEnabled(false);
                confirmTextView.setVisibility(View.GONE);
                break;
            case "3":
                imageView.setEnabled(true);
                recordAgainTextView.setVisibility(View.VISIBLE);
                reasonEditText.setEnabled(true);
                confirmTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_audio_apply, null);
        containerView().addView(view);
        audioTextView = (TextView) getViewByID(view, R.id.tv_audio);
        scrollView = (InterceptScrollView) getViewByID(view, R.id.isv_audio);
        audioTimeTextView = (TextView) getViewByID(view, R.id.tv_audio_time);
        clickTryListenerTextView = (TextView) getViewByID(view, R.id.tv_click_try_listener);
        recordAgainTextView = (TextView) getViewByID(view, R.id.tv_record_again);
        imageView = (ImageView) getViewByID(view, R.id.iv_audio_apply_img);
        reasonEditText = (EditText) getViewByID(view, R.id.et_audio_apply_reason);
        confirmTextView = (TextView) getViewByID(view, R.id.tv_audio_apply_confirm);
        completeImageView = (ImageView) getViewByID(view, R.id.iv_audio_apply_complete);
        // The completion mark stays hidden until a clip is recorded or loaded.
        completeImageView.setVisibility(View.GONE);

    }


    private void initListener() {
        audioRecordUtils.setOnAudioStatusUpdateListener(new AudioRecordUtils.OnAudioStatusUpdateListener() {
            // 录音中，time为录音时长
            @Override
            public void onUpdate(long time) {
                // The cast binds to time before the division, so milliseconds become whole seconds
                // rounded down; for example, 65400 becomes 65.
                recodeTime = (int) time / 1000;
                // Recording stops by itself once 120 seconds are reached, even while the finger is
                // still down.
                if ((time >= 120 * 1000)) {
                    stopRecord();
                }
                // 记录录音时长
                audioTimeTextView.setText(AudioRecordUtils.getTime(recodeTime));
                // While recording, the label shows the in-progress text and the completion mark is
                // hidden.
                audioTextView.setText(getString(R.string.audio_record_doing));
                completeImageView.setVisibility(View.GONE);
            }

            // 录音结束，filepath为保存路径
            @Override
            public void onStop(String filepath) {
                // Storing the new file path switches the next press from recording to playback,
                // and this is the audio that confirm uploads.
                path = filepath;
                Log.i("AudioRecordUtils", "path==" + path);
                clickTryListenerTextView.setVisibility(View.VISIBLE);
                recordAgainTextView.setVisibility(View.VISIBLE);
                audioTextView.setText("");
                completeImageView.setVisibility(View.VISIBLE);
            }
        });
        audioTextView.setLongClickable(true);
        // onTouch drives recording through press and release instead of a click listener.
        audioTextView.setOnTouchListener(this);
        //重新录制
        recordAgainTextView.setOnClickListener(v -> DialogUtils.showOptionDialog(getPageContext(),
                getResources().getString(R.string.confirm_record_again),
                (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        // The reset clears path, so the next press records a fresh clip.
                        initValue();
                    }
                }));
        //选择头像
        imageView.setOnClickListener(v -> {
            // Opens the picture selector when the camera and storage permissions are granted;
            // otherwise it only asks for them, and the user must tap again.
            if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(),
                        1, true);
            } else {
                requestPermission(getString(R.string.please_open_read_external_storage),
                        PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
            }
        });
        //confirm
        confirmTextView.setOnClickListener(v -> confirm());
    }

    private void initValue() {
        // Returns the audio area to its empty state, and path must be empty for a press to start
        // recording. The head image and the reason are left unchanged.
        path = "";
        recodeTime = 0;
        audioTimeTextView.setText("00:00");
        audioTextView.setText(getString(R.string.click_record));
        clickTryListenerTextView.setVisibility(View.GONE);
        recordAgainTextView.setVisibility(View.GONE);
        completeImageView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false for every action so that the view's own touch handling still runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("AudioRecordUtils", "path====" + path);
                // An empty path means there is no clip yet, so a press records once permission is
                // held; when a clip exists, a press plays it instead.
                if (TextUtils.isEmpty(path)) {
                    scrollView.setScroll(false);
                    Log.i("AudioRecordUtils", "ACTION_DOWN");
                    if (checkPermission(PermissionsConstant.PERMISSIONS_STORAGE_AND_VOICE)) {
                        startRecord();
                    } else {
                        requestPermission(getString(R.string.please_open_read_audio_storage),
                                PermissionsConstant.PERMISSIONS_STORAGE_AND_VOICE);
                    }
                } else {
                    playAudio();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i("AudioRecordUtils", "ACTION_UP");
                // Release and cancel both call stopRecord, whether the press started a recording
                // or a playback.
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

    private void startRecord() {
        // Clears any earlier clip before recording starts; onStop later fills path with the new
        // file.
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
        if (mediaPlayer == null) {
            mediaPlayer=new MediaPlayer();
        }
        // A press during playback does nothing.
        if (!mediaPlayer.isPlaying()) {
            try {
                if(path.startsWith("http://")){
                    Uri uri= Uri.parse(path);
                    mediaPlayer.setDataSource(this,uri);
                }else{
                    mediaPlayer.setDataSource(path);
                }
                mediaPlayer.prepare();
                mediaPlayer.start();
                audioTextView.setText(getString(R.string.click_try_listener_doing));
                completeImageView.setVisibility(View.GONE);
                // On completion the player is reset to the idle state, which setDataSource needs
                // before the next playback.
                mediaPlayer.setOnCompletionListener(mp -> {
                    audioTextView.setText("");
                    completeImageView.setVisibility(View.VISIBLE);
                    mp.reset();

                });
            } catch (IOException e) {
                e.printStackTrace();
                // Resets after a failed load so the same player can accept a new data source.
                mediaPlayer.reset();
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops, resets and releases the player so its native resources are freed when the page
        // closes.
        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 188 is read as picture-selector output, and only the
        // first selected item is used.
        if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        imgPath = CommonUtils.createImgPath();
                        // Uses the compressed file when the selector produced one, and the
                        // original path otherwise.
                        if (selectList.get(0).isCompressed()) {
                            imgPath = selectList.get(0).getCompressPath();
                        } else {
                            imgPath = selectList.get(0).getPath();
                        }
                        // A fresh one-item list replaces any earlier pick, and loadUpImg uploads
                        // it.
                        imageInfoList = new ArrayList<>();
                        GalleryUploadImageInfo imageInfo = new GalleryUploadImageInfo();
                        imageInfo.setThumbImage(imgPath);
                        imageInfoList.add(imageInfo);
                        HHSoftImageUtils.loadRoundImage(getPageContext(),
                                R.drawable.base_gallery_add, imgPath, imageView);
                    }

                }
            }
        }

    }


    private void confirm() {
        // The checks run in the order head image, clip, reason; the first missing one stops the
        // submission with its own toast.
        if(TextUtils.isEmpty(imgPath)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.load_head_explain));
            return;
        }
        if(TextUtils.isEmpty(path)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    getString(R.string.please_load_audio_explain));
            return;
        }
        if(TextUtils.isEmpty(reasonEditText.getText().toString().trim())){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    getString(R.string.please_white_reason));
            return;
        }
        if(imgPath.startsWith("http://")){//头像是网络头像
            if(path.startsWith("http://")){
                //这种情况说明全部就已经加载完成，直接提交（修改时操作）
                applyAudio();
                return;
            }else{
                loadUpAudio();
            }
        }else{
            loadUpImg();
        }
    }

    /**
     * 上传图片
     */
    private void loadUpImg() {
        // The progress dialog opened here is dismissed by the first reply callback in the chain.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("userUploadImgMultipleSheets",
                UserDataManager.userUploadImgMultipleSheets("6", imageInfoList,
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (100 == response.code) {
                                //图片上传成功，获取网络路径
                                imgPath = ((List<GalleryUploadImageInfo>) response.object).get(0).sourceImage();
                                if(path.startsWith("http://")){
                                    //这种情况说明音频已经上传，直接提交（修改时操作）
                                    applyAudio();
                                }else{
                                    loadUpAudio();
                                }
                            } else {
                                // When an upload fails, the server message is shown and the chain
                                // stops without submitting.
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        },
                        (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }

    /**
     * 上传语音
     */
    private void loadUpAudio() {
        addRequestCallToMap("upLoadFileMultipleSheets",
                UserDataManager.upLoadFileMultipleSheets("1", path, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (100 == response.code) {
                        //音频上传成功，得到网络路径后提交信息
                        path = (String) response.object;
                        applyAudio();

                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }

    /**
     * 提交认证信息
     */
    private void applyAudio() {
        String userID = UserInfoUtils.getUserID(getPageContext());
        // Sends audioID ("0" for a new entry), the remote image and clip paths, the trimmed
        // reason, and the length in seconds as a string.
        addRequestCallToMap("addVoiceAuth", UserDataManager.addVoiceAuth(audioID, imgPath,
                userID, path, reasonEditText.getText().toString().trim(), recodeTime + "",
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // The server message is shown for every reply; only code 100 returns RESULT_OK
                    // and closes the page.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }

}
