/*
 * Collects app-wide constants: storage paths, page size, date patterns, a preference key, the
 * server address, an encryption key and an SMS timing value. BASE_CACHR_DIR is computed once, when
 * the class loads, by getBaseCacheDir. The log, download, image and voice paths are built from it,
 * so it must stay declared above them, because static fields are initialized in textual order.
 */
package com.zenroto.shitoudianjing.constant;

import android.os.Environment;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;

/**
 * 常量类
 */
public class ConstantParam {
    public static final String FILE_PROVIDER = ".FileProvider";
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.zenroto.yuyinzhibo";
    /**
     * apk名称
     */
    public static final String APK_NAME = "ShiTouDianJing";
    /**
     * 基本缓存目录的名称
     */
    private static final String CACHR_DIR_NAME = APK_NAME;
    /**
     * 基本缓存目录
     */
    public static final String BASE_CACHR_DIR = getBaseCacheDir();
    /**
     * 获取日志文件保存的目录
     */
    public static final String LOG_SAVE_CACHE = BASE_CACHR_DIR + "log" + "/";
    /**
     * 获取apk下载的全路径
     */
    public static final String APK_DOWNLOAD_PATH = BASE_CACHR_DIR + APK_NAME + ".apk";
    /**
     * 获取图片保存的目录
     */
    public final static String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "saveImage" + "/";

    /**
     * 语音
     */
    public final static String VOICE_SAVE_CACHE = BASE_CACHR_DIR + "voice" + "/";

    /**
     * 分页,每页数量
     */
    public static final int PAGE_SIZE = 15;

    /**
     * 默认的时间格式
     */
    public static final String DEFAULT_TIME_FORMAT_S = "yyyy-MM-dd";
    /**
     * Formats only the two-digit month, with no year or day.
     */
    public static final String DEFAULT_TIME_FORMAT_M = "MM";
    public static final String DEFAULT_TIME_FORMAT_S1 = "yyyy-MM";
    public static final String DEFAULT_TIME_FORMAT_S2 = "yyyy";

    /**
     * 获取基本缓存目录，sd卡不存在时使用应用数据目录
     */
    private static String getBaseCacheDir() {
        // The result always ends with "/", so derived paths add just their own folder name. With
        // external storage at /storage/emulated/0, this gives /storage/emulated/0/ShiTouDianJing/.
        if (HHSoftFileUtils.isSDExist()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHR_DIR_NAME + "/";
        } else {
            // Without external storage, the path is built from the PACKAGE_NAME constant.
            return "/data/data/" + PACKAGE_NAME + "/" + CACHR_DIR_NAME + "/";
        }
    }

    /**
     * sp文件中启动页保存的key值
     */
    public static final String PREFERENCE_SPLASH_DRAWABLE_LOCAL_PATH = "preference_splash_drawable_local_path";


    /**
     * 正式外网
     */
    public static final String IP = "http://api.app.example/";//正式外网

    /**
     * AES加密的key
     */
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    //  === 短信===

    /**
     * 统计短信发送结果的时间
     */
    public static final int LATTER_TIME = 120;
}
