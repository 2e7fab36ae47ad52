/*
 * Static helpers that build and show the app's dialogs right away: two-button confirm prompts and
 * a tip prompt through the HHSoftDialog builder, option-list dialogs through
 * HHDialogUtils.BuilderOper, a permission prompt that can open the system settings page, and the
 * moments comment input as a CommentDialogFragment. Each call creates a new dialog, and the class
 * keeps no state of its own. Button and item results go back to the caller only through the
 * callback it passes in. The three option-list helpers share one fixed style (30 dp side margin,
 * 12 dp padding, size 16 text, fixed divider and text colours) and differ only in where the item
 * texts come from.
 */
package com.zenvirix.util.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;

import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialog;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.window.CommentDialogFragment;

import java.util.List;

/**
 * 功能：所有对话框工具类
 */
public class DialogUtils {


    /**
     * 显示选项
     *
     * @param strMsg       消息内容
     * @param listener     监听
     */
    public static void showOptionDialog(Context context, String strMsg, final HHSoftDialog.SingleButtonCallback
            listener) {
        // Only onAny is given a callback, so the one listener handles both the cancel (negative)
        // and confirm (positive) buttons and must tell them apart through the
        // HHSoftDialogActionEnum argument.
        new HHSoftDialog.Builder(context).content(strMsg).negativeColor(R.color.text_gray).
                positiveColor(R.color.text_black).negativeText
                (R.string.cancel).positiveText(R.string.sure).onAny(listener).build().show();
    }

    /**
     * @Description:显示选项
     */

    public static void showOptionDialog(Context context, String strMsg, String singleLeft, String singleRight, final HHSoftDialog.SingleButtonCallback
            listener) {
        // Same layout and colours as the resource-label version above, but the caller supplies
        // both button labels as plain strings: left becomes the negative button and right the
        // positive one.
        new HHSoftDialog.Builder(context)
                .content(strMsg)
                .negativeColor(R.color.text_gray)
                .positiveColor(R.color.text_black)
                .negativeText(singleLeft)
                .positiveText(singleRight)
                .onAny(listener)
                .build().show();
    }

    /**
     * @Description:显示选项
     */
    public static void showManager(Context context, String strMsg, final HHSoftDialog.SingleButtonCallback
            listener) {
        // Same dialog shape, using the manager_no and manager_yes strings as the negative and
        // positive labels.
        new HHSoftDialog.Builder(context)
                .content(strMsg)
                .negativeColor(R.color.text_gray)
                .positiveColor(R.color.text_black)
                .negativeText(R.string.manager_no)
                .positiveText(R.string.manager_yes)
                .onAny(listener)
                .build().show();
    }

    //普通点击事件，点击哪一项，在集合中显示哪一项
    public static void showOperDialog(Context mContext, int stringListID, HHDialogOperListener listener) {
        // Source type 0 makes createOperDialog load the items from the string-array resource
        // stringListID, and each item's id is its index as text, e.g. the third entry gets id "2".
        HHDialogUtils.BuilderOper dialogUtils = new HHDialogUtils.BuilderOper(mContext);
        dialogUtils.setSourcesType(0);
        dialogUtils.setResID(stringListID);
        dialogUtils.setDpMargin(30);
        dialogUtils.setDpPadding(12);
        dialogUtils.setTextSize(16);
        dialogUtils.setDividerColor(R.color.color_f0);
        dialogUtils.setTextColor(R.color.main_base_color);
        // The listener receives the dialog and the clicked row position, so it can dismiss the
        // dialog itself.
        dialogUtils.setItemClickListener(listener);
        dialogUtils.createOperDialog().show();
    }

    public static void showOperDialog(Context mContext, List<String>resList, HHDialogOperListener listener) {
        HHDialogUtils.BuilderOper dialogUtils = new HHDialogUtils.BuilderOper(mContext);
        // Source type 2 copies the given strings into the dialog and numbers their ids from "0" in
        // the same way; resList must be non-null, because createOperDialog copies it with addAll.
        dialogUtils.setSourcesType(2);
        dialogUtils.setResList(resList);
        dialogUtils.setDpMargin(30);
        dialogUtils.setDpPadding(12);
        dialogUtils.setTextSize(16);
        dialogUtils.setDividerColor(R.color.color_f0);
        dialogUtils.setTextColor(R.color.main_base_color);
        dialogUtils.setItemClickListener(listener);
        dialogUtils.createOperDialog().show();
    }
    //普通点击事件，根据进入的集合中实现Bean类，显示哪一项在集合中显示哪一项。
    public static void showOperDialogType3(Context mContext, List<? extends HHBaseTextImp> resListBaseTextImp, HHDialogOperListener listener) {
        HHDialogUtils.BuilderOper dialogUtils = new HHDialogUtils.BuilderOper(mContext);
        // Source type 3 keeps each item's own getId() and getName() instead of generating index
        // ids, but the click listener still receives only the row position.
        dialogUtils.setSourcesType(3);
        dialogUtils.setResListBaseTextImp(resListBaseTextImp);
        dialogUtils.setDpMargin(30);
        dialogUtils.setDpPadding(12);
        dialogUtils.setTextSize(16);
        dialogUtils.setDividerColor(R.color.color_f0);
        dialogUtils.setTextColor(R.color.main_base_color);
        dialogUtils.setItemClickListener(listener);
        dialogUtils.createOperDialog().show();
    }
    /**
     * 显示用户未允许使用某种权限提示窗口
     *
     * @param strMsg       消息内容
     * @param listener     监听
     */
    public static void showPermissionsDeniedDialog(final Context mContext, String strMsg,final HHSoftDialog.SingleButtonCallback
            listener) {
        // The dialog is built with cancelable(false), so the user must press a button. Only the
        // negative button reaches the caller's listener; the positive button is handled inline
        // below.
        new HHSoftDialog.Builder(mContext).content(strMsg).
                contentColorRes(R.color.text_white).
                negativeColorRes(R.color.text_gray_hint).
                negativeText(R.string.cancel).
                positiveColorRes(R.color.main_base_color).
                positiveText(R.string.sure).cancelable(false).onPositive(new HHSoftDialog.SingleButtonCallback() {
            @Override
            public void onClick(HHSoftDialog dialog, HHSoftDialogActionEnum which) {
                // The prompt is dismissed before the settings screen is launched, so it is not
                // left open behind it.
                dialog.dismiss();
                Intent mIntent = new Intent();
                mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: URI tells ACTION_APPLICATION_DETAILS_SETTINGS which app's details
                // page to open, here this app's own.
                mIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
                // NEW_TASK is required when mContext is not an Activity. NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep the settings page out of the back stack and the
                // recents list.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(mIntent);
            }
        }).onNegative(listener).show();
    }




    /**
     * 显示提示信息
     *
     * @param strMsg
     */
    public static void showTipDialog(final Context context, String strMsg, final HHSoftDialog.SingleButtonCallback
            listener) {
        // A single-button tip under the tip title; the listener is attached through onAny, and the
        // confirm button is the only button it can receive.
        new HHSoftDialog.Builder(context).title(R.string.tip).content(strMsg)
                .positiveColorRes(R.color.main_base_color).
                positiveText(R.string.sure).onAny(listener).show();
    }

    /**
     * @Description:显示选项
     */

    public static void showOptionDialogSure(Context context, String strMsg, final HHSoftDialog.SingleButtonCallback
            listener) {
        // Only a positive button is set, and autoDismiss, cancelable and canceledOnTouchOutside
        // are all false, so the listener is left in charge of closing the dialog.
        new HHSoftDialog.Builder(context)
                .content(strMsg)
                .negativeColor(R.color.text_gray)
                .positiveColor(R.color.text_black)
                .positiveText(R.string.sure)
                .onAny(listener)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .cancelable(false)
                .build().show();
    }
    /**
     * 显示动态留言的对话框框
     * @param hint       已打开就显示的文字
     * @param manager    fragmentManager
     * @param listener   百字留言的对话框设置键盘收取监听器
     */
    public static void showMomentsCommentDialogFragment(String hint, FragmentManager manager, CommentDialogFragment
            .ICommentDialogListener listener) {
        // Delegates to the four-argument version with a fixed default placeholder text as cxtent.
        showMomentsCommentDialogFragment(hint, manager, "说点什么~", listener);
    }

    /**
     * 显示动态留言的对话框框
     * @param hint       已打开就显示的文字
     * @param manager    fragmentManager
     * @param cxtent    hint百字内容
     * @param listener   百字留言的对话框设置键盘收取监听器
     */
    public static void showMomentsCommentDialogFragment(String hint, FragmentManager manager, String cxtent,
                                                        CommentDialogFragment.ICommentDialogListener listener) {
        // The parameters cross over here: cxtent is stored under the "hint" key and the hint
        // parameter under "onlyContent".
        Bundle bundle = new Bundle();
        bundle.putString("hint", cxtent);
        bundle.putString("onlyContent", hint);
        // The fragment is shown under the tag "moments".
        CommentDialogFragment.newInstance().setArgument(bundle).setOnCommentDialogListener(listener).show(manager,
                "moments");
    }

    /**
     * 关闭动态留言的对话框
     */
    public static void closeMomentsCommentDialogFragment() {
        CommentDialogFragment.newInstance().dismiss();
    }
}
