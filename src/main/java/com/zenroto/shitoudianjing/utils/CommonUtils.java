package com.zenroto.shitoudianjing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.imp.IImageBrower;
import com.zenvirix.util.TurnsUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.PictureBrowserActivity;
import com.zenroto.shitoudianjing.constant.ConstantParam;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers for media picking, video thumbnails and number display. Every file written here
 * goes under ConstantParam.IMAGE_SAVE_CACHE.
 */
public class CommonUtils {
    /**
     * 打开相册选择图片，不裁剪
     *
     * @param activity     上下文（需为 Activity）
     * @param chooseMode   相册打开的类型
     * @param maxNumber    最大选择数量
     * @param isIsCompress 是否压缩
     */
    public static void getImagePictureSelector(Context activity, int chooseMode, int maxNumber, boolean isIsCompress) {
        // The cache directory must exist before the picker saves camera shots or compressed copies
        // into it.
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        // The context must really be an Activity, or this cast throws ClassCastException. The
        // result arrives in that Activity's onActivityResult with request code 188.
        PictureSelector.create((Activity) activity)
                .openGallery(chooseMode)
                .theme(R.style.app_picture_style)// 主题样式设置
                .maxSelectNum(maxNumber)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(2)// 多选
                .previewImage(false)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(false)// 图片列表点击 缩放效果
                .setOutputCameraPath(ConstantParam.IMAGE_SAVE_CACHE)// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪 true or false
                .compress(isIsCompress)// 是否压缩 true or false
                .original(false)// 是否原图 true or false
                .synOrAsy(false)//同步true或异步false 压缩
                .compressSavePath(ConstantParam.IMAGE_SAVE_CACHE)//压缩图片保存地址
                .minimumCompressSize(200)// 小于200kb的图片不压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .videoMaxSecond(15)
                .videoMinSecond(1)
                .forResult(188);//结果回调onActivityResult code
    }


    /**
     * 创建文件夹，并返回创建result图片路径
     *
     * @return 图片路径
     */
    public static String createImgPath() {
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        // Names are unique only per millisecond, so two calls in the same millisecond return the
        // same path.
        return ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
    }


    public static void lookBigImage(Context context, int currentPosition, ArrayList<? extends IImageBrower> arrayList) {
        Intent intent = new Intent(context, PictureBrowserActivity.class);
        intent.putExtra("flag_image_position", currentPosition);
        // The list goes in as a Serializable extra. Every element must itself be serializable, or
        // the intent cannot be sent.
        intent.putExtra("flag_image_list", arrayList);
        context.startActivity(intent);
    }

    /**
     * 获取视频缩略图
     *
     * @param videoPath 视频路径
     * @return 缩略图路径，失败时为空字符串
     */
    public static String videoThumbImage(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever(); //创建一个实例
            // The path must point to readable media. setDataSource throws otherwise, and that
            // exception leaves this method once the retriever is released.
            try {
                mMediaMetadataRetriever.setDataSource(videoPath); //传入本地视频路径
            } catch (RuntimeException e) {
                try {
                    mMediaMetadataRetriever.release();//释放
                } catch (java.io.IOException ignored) {
                }
                throw e;
            }
            boolean isSave = false;
            // The name has one-second resolution. Two thumbnails made in the same second share one
            // file, and the later one overwrites the earlier.
            String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File file = getOutputMediaFile(imageName, 1);
            Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime();//获取bitmap
            if (bitmap != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                        // Only a successful JPEG encode at quality 90 marks the thumbnail as
                        // saved. Any other outcome makes the method return an empty string.
                        isSave = true;
                        fos.flush();
                        fos.close();
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                    HHSoftLogUtils.i("xiao", "getThumbImage==error==" + Log.getStackTraceString(error));
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (java.io.IOException ignored) {
                        }
                    }
                }
            }
            try {
                mMediaMetadataRetriever.release();//释放
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            return isSave ? file.getPath() : "";
        }
        return "";
    }

    /**
     * 获取文件
     *
     * @param imageName        文件名称
     * @param mediaFileTypeInt 类型   1.图片 2.视频
     * @return result file
     */
    public static File getOutputMediaFile(String imageName, int mediaFileTypeInt) {
        // Builds a File in the cache directory but does not create it on disk. Returns null when
        // the directory cannot be made, or when the type is neither 1 nor 2.
        File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                HHSoftLogUtils.i("xiao", "failed to create directory");
                return null;
            }
        }
        File mediaFile;
        if (mediaFileTypeInt == 1) {
            mediaFile = new File(file.getPath() + File.separator + imageName + ".jpg");
        } else if (mediaFileTypeInt == 2) {
            mediaFile = new File(file.getPath() + File.separator + imageName + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }


    /**
     * 转换int值为kw等
     * 大于1000的用千表示，大于10000的用万表示
     *
     * @param str 数值字符串
     * @return 转换后的文字
     */
    public static String changeIntValueToKW(String str) {
        // Non-numeric input counts as 0. Both bounds are strict: 1000 prints "1000", 1500 prints
        // "1.5k", 10000 prints "10.0k" and 12345 prints "1.2w". The one decimal is rounded, so
        // 19999 gives "2.0w".
        int result = TurnsUtils.getInt(str, 0);
        if (result > 10000) {
            return String.format("%.1f", result / 10000f) + "w";
        } else if (result > 1000) {
            return String.format("%.1f", result / 1000f) + "k";
        } else {
            return result + "";
        }
    }
}
