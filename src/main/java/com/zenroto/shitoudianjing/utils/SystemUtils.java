/*
 * Collects unrelated Android helpers: foreground detection, status bar styling, showing and hiding
 * the soft keyboard, system image cropping, media store lookup, clipboard copy, gallery scan
 * broadcasts, resource lookup by name and gradient text. cropImage relies on getImageContentUri to
 * turn a file path into a content Uri for the crop intent, and setTextGradientColor builds on
 * getGradientSpan. The other methods stand alone and keep no state; each one takes its Context or
 * Activity from the caller.
 */
package com.zenroto.shitoudianjing.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.ConstantParam;
import com.zenroto.shitoudianjing.view.LinearGradientFontSpan;

import java.io.File;
import java.util.List;

public class SystemUtils {
    /**
     * A request code that callers can pass to cropImage as requestCode and then match in
     * onActivityResult.
     */
    public static final int GET_CROP_IMAGE = 1002;

    /**
     * 判断 App 是否在后台
     */
    public static boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks;
        // On API 21 and later the running process list is checked; earlier versions read the top
        // running task instead.
        if (Build.VERSION.SDK_INT > 20) {
            tasks = am.getRunningAppProcesses();
            // A null process list counts as being in the foreground, so the method returns false.
            if (tasks == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : tasks) {
                // Only processes at foreground importance count. The app is in the foreground if
                // any of them lists this package, and a process hosting several packages is
                // checked entry by entry.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
            // No foreground process carried this package, so the app is treated as being in the
            // background.
            return true;

        } else {
            // Takes only the top task; the app is in the background when that task's top activity
            // belongs to another package.
            ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
            return !task.topActivity.getPackageName().equals(context.getPackageName());
        }
    }


    /**
     * 内容延伸到状态栏并设置状态栏背景色.
     *
     * @param activity       Activity
     * @param color          状态栏颜色资源
     * @param fullscreen     true 为浅色状态栏文字，false 为深色状态栏文字
     */
    public static boolean fullScreenWithStatusBarColor(@NonNull Activity activity,
                                                       @ColorRes int color,
                                                       boolean fullscreen) {
        // Below Android M the window is left unchanged and false is returned, so callers can tell
        // that no styling was applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // Drawing the system bar backgrounds must be enabled and the translucent flag cleared,
            // or setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, color));

            View decorView = window.getDecorView();
            if (fullscreen) {
                // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets content draw under the status
                // bar while the insets stay fixed; both branches set these two flags.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            return true;
        }
        return false;
    }

    /**
     * 显示系统键盘
     *
     * @param mContext  上下文
     * @param edittext  当前光标的位置
     */
    public static void showSystemKeyBoard(Context mContext, View edittext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard without forcing it to show.
        imm.showSoftInput(edittext, 0);
    }

    /**
     * 隐藏系统键盘
     *
     * @param mContext
     *            上下文
     * @param edittext
     *            当前光标的位置
     */
    public static void hideSystemKeyBoard(Context mContext, View edittext) {
        // A null view has no window token to hide against, so the call is skipped.
        if (edittext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    /**
     * 裁剪照片
     *
     * @param activity    上下文
     * @param path        原始图片路径
     * @param outPath     裁剪后保存路径
     * @param aspectX     裁剪宽度比例
     * @param aspectY     裁剪高度比例
     * @param outputX     输出图片的宽度，高度按比例计算
     * @param requestCode 请求码
     */
    public static void cropImage(Activity activity, String path, String outPath, int aspectX, int aspectY, int outputX,
                                 int requestCode) {
        // An empty path does nothing: no intent is sent, so no result will arrive for requestCode.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(getImageContentUri(activity.getApplication(), path), "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY outputX outputY 是剪裁图片的宽高
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("outputX", outputX);
            // The output height follows the aspect ratio with integer division. For example,
            // outputX 600 with aspect 4:3 gives 600*3/4 = 450, and 100 with 3:2 gives 66. aspectX
            // must not be 0.
            intent.putExtra("outputY", outputX * aspectY / aspectX);
            // Without an output path the cropped bitmap comes back in the result intent; with one,
            // the crop is written to that file instead.
            if (TextUtils.isEmpty(outPath)) {
                intent.putExtra("return-data", true);
            } else {
                intent.putExtra("return-data", false);
                File file = new File(outPath);
                // Read and write grants are put on the intent so the crop activity can use the
                // content Uri set as its data.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 获取图片路径
     *
     * @param context
     *            上下文
     * @param imageFile
     *            文件
     * @return result uri
     */
    public static Uri getImageContentUri(Context context, String imageFile) {
        // Looks up the image's row by its exact file path in the DATA column.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { imageFile }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + index);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // No row matched, so a new media store entry is registered for the path and its Uri is
            // returned.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, imageFile);
            try {
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException e) {
                // Android 11 and later refuse a file path in the media store: share the file through the app's FileProvider
                return FileProvider.getUriForFile(context, context.getPackageName() + ConstantParam.FILE_PROVIDER, new File(imageFile));
            }
        }
    }

    /**
     * 复制字符串
     *
     * @param context  上下文
     * @param copyText 要复制到系统黏贴板的数据
     */
    public static void copyToClipboard(Context context, String copyText) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is given a null label, and the toast is shown only after the clip has been set.
        cmb.setPrimaryClip(ClipData.newPlainText(null, copyText));
        HHSoftTipUtils.getInstance().showToast(context, R.string.copy_yes);
    }


    /**
     * 通知系统扫描文件，使图片出现在图库中
     *
     * @param context
     *            应用程序管理器
     * @param imgPath
     *            文件地址
     */
    public static void updateImageForAlbum(Context context, String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            // A file Uri is broadcast for the media scanner; an empty path sends nothing.
            Uri uriPath = Uri.fromFile(new File(imgPath));
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriPath);
            // 最后通知图库更新
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * 获取程序中的控件（如 layout，string等）的id
     *
     * @param context 上下文
     * @param that 资源名称
     * @param defType 资源类型，[layout，style，string，anim...]
     * @return int  id
     */
    public static int getResourceID(Context context, String that, String defType) {
        // The name is passed fully qualified as package:type/name, so the type and package
        // arguments stay null. For example, "app_name" with "string" becomes
        // <package>:string/app_name. A name that does not exist yields 0.
        return context.getResources().getIdentifier(context.getPackageName() + ":" + defType + "/" + that, null, null);
    }

    /**
     * 设置文字的渐变色
     *
     * @param textView 文字控件
     * @param money    文字
     */
    public static void setTextGradientColor(TextView textView, String money) {
        // Always applies the same two fixed colors, from start to end, across the whole text.
        SpannableStringBuilder gradientSpan = getGradientSpan(money, Color.parseColor("#4B5738"), Color
                .parseColor("#102D2D"));
        textView.setText(gradientSpan);
    }

    /**
     * 设置渐变色
     *
     * @param money      文字
     * @param startColor 开始颜色
     * @param endColor   结束颜色
     * @return result Span
     */
    public static SpannableStringBuilder getGradientSpan(String money, int startColor, int endColor) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(money);
        // 渐变色作用于全部文字
        LinearGradientFontSpan gradientSpan = new LinearGradientFontSpan(startColor, endColor);
        // The span runs from index 0 to the full length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // later inserted at either end outside it. An empty string gives a zero-length span.
        spannableStringBuilder.setSpan(gradientSpan, 0, spannableStringBuilder.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

}
