/*
 * Records microphone audio to AMR files and plays remote audio. startRecord configures a
 * MediaRecorder, writes to a timestamped file in the folder, and starts a loop that reports
 * elapsed milliseconds every 100 ms. That loop runs only while the recorder field is non-null, so
 * stopRecord and cancelRecord end it by releasing and clearing the field. stopRecord hands the
 * file path to the listener, and cancelRecord deletes the file instead.
 */
package com.zenroto.shitoudianjing.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 录音工具类
 */
public class AudioRecordUtils {
    private String TAG = "AudioRecordUtils";
    /**
     * In milliseconds, as setMaxDuration expects: 120 × 100 × 10 = 120000 ms, which is two
     * minutes.
     */
    public static final int MAX_RECORD_TIME = (60 * 2) * 100 * 10; //最大录制时长

    private OnAudioStatusUpdateListener onAudioStatusUpdateListener;

    private String folderPath; //文件夹路径
    private String audioFilePath;//录音文件路径
    private MediaRecorder mMediaRecorder; //录音工具
    private long startTime; //录制开始时间
    private final Handler mHandler = new Handler();

    private static MediaPlayer mediaPlayer;//播放工具


    /**
     * 更新麦克状态
     */
    private Runnable mUpdateMicStatusTimer = () -> updateMicStatus();


    /**
     * 构造方法
     *
     * @param folderPath 语音文件保存路径
     */
    public AudioRecordUtils(String folderPath) {
        // mkdir creates only the last path element, so the parent directories must already exist.
        File path = new File(folderPath);
        if (!path.exists()) {
            path.mkdir();
        }
        this.folderPath = folderPath;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        Log.i(TAG, "startRecord: ");
        // 开始录音
        /* ①Initial：实例化MediaRecorder对象 */
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            /* ②setAudioSource/setVedioSource */
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
            /* ③设置输出格式 */
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            /* ④设置音频编码 */
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 设置通道数 MONO单声道
            mMediaRecorder.setAudioChannels(1);
            // 设置采样率
            mMediaRecorder.setAudioSamplingRate(8000);
            // 设置编码比特率
            mMediaRecorder.setAudioEncodingBitRate(64);
            /* ⑤设置输出文件的格式 */
            audioFilePath = folderPath + System.currentTimeMillis() + ".amr";
            // The file name is appended straight to folderPath, so the folder path must end with a
            // separator; for a folder "/a/rec/" this gives "/a/rec/<millis>.amr".
            mMediaRecorder.setOutputFile(audioFilePath);
            /* ⑥设置输出文件的最大时长 */
            mMediaRecorder.setMaxDuration(MAX_RECORD_TIME);
            /* ⑦准备、开始 */
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            updateMicStatus();
        } catch (Exception e) {
            // On failure no progress loop starts and the recorder object is released.
            Log.i(TAG, "prepareRecord==" + e.getMessage());
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if (mMediaRecorder != null) {
            //停止录音
            try {
                // stop throws if no valid audio was captured, for example when it is called right
                // after start; a fresh recorder then stands in so the release below has an object
                // to free.
                mMediaRecorder.stop();
            } catch (Exception e) {
                mMediaRecorder = null;
                mMediaRecorder = new MediaRecorder();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            // A listener must be set before stopping, since onStop is called on it without a null
            // check; audioFilePath is cleared afterwards.
            onAudioStatusUpdateListener.onStop(audioFilePath);
            audioFilePath = "";

        }
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                mMediaRecorder = null;
                mMediaRecorder = new MediaRecorder();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            // The partial recording is deleted so that a cancelled take leaves no file behind.
            File file = new File(audioFilePath);
            if (file.exists()) {
                file.delete();
            }
            audioFilePath = "";
        }
    }


    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            if (onAudioStatusUpdateListener != null) {
                long currentTime = System.currentTimeMillis() - startTime;
                onAudioStatusUpdateListener.onUpdate(currentTime);
            }
            // Reposting every 100 ms keeps the loop alive; once the recorder field is null, the
            // next run posts nothing and the loop ends.
            mHandler.postDelayed(mUpdateMicStatusTimer, 100);
        }
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener onAudioStatusUpdateListener) {
        this.onAudioStatusUpdateListener = onAudioStatusUpdateListener;
    }


    /**
     * 录音状态
     */
    public interface OnAudioStatusUpdateListener {

        void onUpdate(long time);

        void onStop(String filePath);

    }

    /**
     * 根据时间获取分、秒
     *
     * @param time 秒
     * @return 分:秒
     */
    public static String getTime(int time) {
        // Example: 125 gives minute 2 and second 5, padded to "02:05"; 0 or a negative value
        // returns "00:00", and 6000 gives "100:00" because only one-digit parts are padded.
        String s = "00:00";
        if (time > 0) {
            int second = time % 60;
            int minute = time / 60;//分钟
            String str_second = second + "";//秒钟
            String str_minute = minute + "";//分钟

            if (str_second.length() == 1) {
                str_second = "0" + str_second;
            }
            if (str_minute.length() == 1) {
                str_minute = "0" + str_minute;
            }
            s = str_minute + ":" + str_second;
        }
        return s;
    }

    /**
     * 播放网络语音
     *
     * @param audioUrl 语音地址
     */
    public static void playUrlAudio(Context context, String audioUrl) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        if (mediaPlayer.isPlaying()) {
            return;
        }
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        if (!audioUrl.startsWith("http://")) {
            return;
        }
        try {
            Uri uri = Uri.parse(audioUrl);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();

            //实现播放监听接口
            mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
            //实现播放完毕监听接口
            mediaPlayer.setOnCompletionListener(mp -> mediaPlayer.reset());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("wu", "e==" + e.getMessage());
        }
    }

}
