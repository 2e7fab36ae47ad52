/*
 * Builds the dialogs behind the option menus. BuilderOper collects settings into one
 * HHDialogOperParams object, and createOperDialog turns them into an Android Dialog holding a list
 * with a capped height. Callers create a builder, call the setters in any order, then call
 * createOperDialog and show the result; the setters only store values, and nothing is read until
 * createOperDialog runs. Items come from one of four sources chosen by the source type and become
 * HHBaseSelectInfo rows shown through HHBaseTextAdapter. A second createOperDialog overload reuses
 * the divider and margin settings to list lottery draw records in a layout the caller supplies.
 */
package com.zenvirix.util.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.customview.LimitMaxHeightListView;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.social.SocialLuckyResultAdapter;
import com.zenroto.shitoudianjing.model.LotteryDrawRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Title:dialog_lib</p>
 * <p>Description: 弹窗工具类</p>
 */
@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class HHDialogUtils {
    public static class BuilderOper {
        private final Context mContext;
        private final HHDialogOperParams param;

        /**
         * 构造方法
         */
        public BuilderOper(Context context) {
            this.mContext = context;
            // Each builder owns a new parameter object, so separate builders never share settings;
            // every dialog created from the same builder shares this one object.
            this.param = new HHDialogOperParams();
        }

        /**
         * 弹框数据来源类型
         *
         * @param sourcesType 0=id 1=array 2=list 3=list_base
         * @return Builder
         */
        public BuilderOper setSourcesType(int sourcesType) {
            // 0 reads a string-array resource id, 1 a String array, 2 a List of strings and 3 a
            // list of HHBaseTextImp; createOperDialog reads only the field that matches the chosen
            // type.
            param.setSourcesType(sourcesType);
            return this;
        }

        /**
         * 数据源ID
         *
         * @param resId ID
         * @return BuilderOper
         */
        public BuilderOper setResID(int resId) {
            param.setResId(resId);
            return this;
        }

        /**
         * 数据源Array
         *
         * @param resArray 数组
         * @return BuilderOper
         */
        public BuilderOper setResArray(String[] resArray) {
            param.setResArray(resArray);
            return this;
        }

        /**
         * 数据源List
         *
         * @param resList List
         * @return BuilderOper
         */
        public BuilderOper setResList(List<String> resList) {
            param.setResList(resList);
            return this;
        }

        /**
         * 数据源list_base
         *
         * @param resListBaseTextImp List
         * @return BuilderOper
         */
        public BuilderOper setResListBaseTextImp(List<? extends HHBaseTextImp> resListBaseTextImp) {
            param.setResListBaseTextImp(resListBaseTextImp);
            return this;
        }

        /**
         * 设置字体颜色
         *
         * @param textColor 字体颜色
         */
        public BuilderOper setTextColor(int textColor) {
            // Expects a colour resource id; 0 leaves the adapter's text_black default in place.
            param.setTextColor(textColor);
            return this;
        }


        /**
         * 设置对齐方式
         *
         * @param textPosition 对齐方式
         */
        public BuilderOper setTextPosition(int textPosition) {
            // Interpreted by HHBaseTextAdapter: 1 = left, 2 = right, any other value centred.
            param.setTextPosition(textPosition);
            return this;
        }

        /**
         * 设置字体大小
         *
         * @param textSize 字体大小
         */
        public BuilderOper setTextSize(int textSize) {
            param.setTextSize(textSize);
            return this;
        }

        /**
         * 设置内边距
         *
         * @param dpPadding 内边距
         */
        public BuilderOper setDpPadding(int dpPadding) {
            // Given in dp; the adapter converts it to pixels for each row.
            param.setDpPadding(dpPadding);
            return this;
        }

        /**
         * 设置外边距
         *
         * @param dpMargin 外边距
         */
        public BuilderOper setDpMargin(int dpMargin) {
            // Given in dp for each side; createOperDialog subtracts twice this value from the
            // screen width.
            param.setDpMargin(dpMargin);
            return this;
        }

        /**
         * 设置分割线颜色
         *
         * @param dividerColor 分割线颜色
         */
        public BuilderOper setDividerColor(int dividerColor) {
            // Takes a colour resource id; 0 makes each createOperDialog use its own fallback
            // divider colour.
            param.setDividerColor(dividerColor);
            return this;
        }

        /**
         * 设置 item 点击事件
         *
         * @param itemClickListener item 点击事件
         * @return 自身
         */
        public BuilderOper setItemClickListener(HHDialogOperListener itemClickListener) {
            // Optional: if no listener is set, row clicks do nothing.
            param.setItemClickListener(itemClickListener);
            return this;
        }

        /**
         * 获取一个新实例
         *
         * @param context Context
         * @return Builder
         */

        public static BuilderOper getNewInstance(Context context) {
            // Equivalent to calling the constructor directly.
            return new BuilderOper(context);
        }

        /**
         * 创建操作的对话框
         *
         * @return 操作的对话框
         */
        public Dialog createOperDialog() {
            final Dialog loadingDialog = new Dialog(mContext, R.style.ZenviRix_Dialog_Base);
            @SuppressLint("InflateParams")
            View dialogView = View.inflate(mContext, R.layout.hh_dialog_base_oper, null);
            LimitMaxHeightListView listView = dialogView.findViewById(R.id.listview);
            // The list's maximum height is set to three fifths of the screen height, e.g. a 1920
            // px screen gives a 1152 px limit.
            listView.setmMaxHeight((HHSoftScreenUtils.screenHeight(mContext) * 3) / 5);
            // A divider colour of 0 falls back to the background colour resource.
            if (param.getDividerColor() == 0) {
                listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.background)));
            } else {
                listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, param.getDividerColor())));
            }
            listView.setDividerHeight(HHSoftDensityUtils.dip2px(mContext, 1.0F));
            List<HHBaseSelectInfo> selectList = new ArrayList<>();
            // Type 3 keeps each bean's own id and name, so the HHBaseTextImp list must have been
            // set before this runs.
            if (param.getSourcesType() == 3) {
                for (int i = 0; i < param.getResListBaseTextImp().size(); i++) {
                    HHBaseSelectInfo selectInfo = new HHBaseSelectInfo();
                    selectInfo.setSelectID(param.getResListBaseTextImp().get(i).getId());
                    selectInfo.setSelectName(param.getResListBaseTextImp().get(i).getName());
                    selectList.add(selectInfo);
                }
            } else {
                List<String> list = new ArrayList<>();
                // A source type outside 0 to 2 matches no case, which leaves the list empty and
                // the dialog without rows.
                switch (param.getSourcesType()) {
                    case 0:
                        list.addAll(Arrays.asList(mContext.getResources().getStringArray(param.getResId())));
                        break;
                    case 1:
                        list.addAll(Arrays.asList(param.getResArray()));
                        break;
                    case 2:
                        list.addAll(param.getResList());
                        break;
                }
                // For these sources the id is the zero-based index as text, so a list of A, B, C
                // gets the ids "0", "1", "2".
                for (int i = 0; i < list.size(); i++) {
                    HHBaseSelectInfo selectInfo = new HHBaseSelectInfo();
                    selectInfo.setSelectID(i + "");
                    selectInfo.setSelectName(list.get(i));
                    selectList.add(selectInfo);
                }
            }
            // The adapter receives the same param object, so the text colour, alignment, size and
            // padding set on the builder style every row.
            listView.setAdapter(new HHBaseTextAdapter(mContext, selectList, param));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (param.getItemClickListener() != null) {
                        // The listener receives the dialog and the row position, not the item id,
                        // and the dialog is not dismissed here.
                        param.getItemClickListener().onClick(loadingDialog, position);
                    }
                }
            });
            loadingDialog.setContentView(dialogView);
            // 对话框宽度为屏幕宽度减去两侧外边距
            WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
            // E.g. a 1080 px wide screen with a 30 dp margin at density 3 gives about 1080 - 180 =
            // 900 px; the window height is not changed here.
            lp.width = HHSoftScreenUtils.screenWidth(mContext) - HHSoftDensityUtils.dip2px(mContext, param
                    .getDpMargin() * 2);
            loadingDialog.getWindow().setAttributes(lp);
            return loadingDialog;
        }

        /**
         * 显示抽奖结果对话框
         *
         * @return 操作的对话框
         */
        public Dialog createOperDialog(int socialLuckResultDialog, List<LotteryDrawRecord> recordList) {
            final Dialog loadingDialog = new Dialog(mContext, R.style.ZenviRix_Dialog_Base);
            @SuppressLint("InflateParams")
            View dialogView = View.inflate(mContext, socialLuckResultDialog, null);
            // The layout passed in must contain tv_lucky_result_tip and listview. A non-empty
            // recordList shows the congratulations text and an empty one the plain result text;
            // recordList must not be null.
            TextView tv_tip = dialogView.findViewById(R.id.tv_lucky_result_tip);
            if (recordList.size() > 0) {
                tv_tip.setText(R.string.congratulations_win_prize);
            } else {
                tv_tip.setText(R.string.win_prize_result);
            }
            LimitMaxHeightListView listView = dialogView.findViewById(R.id.listview);
            // The cap here is three tenths of the screen height, half that of the option dialog,
            // e.g. 576 px on a 1920 px screen.
            listView.setmMaxHeight((HHSoftScreenUtils.screenHeight(mContext) * 3) / 10);
            // Here an unset divider colour falls back to transparent instead of the background
            // colour.
            if (param.getDividerColor() == 0) {
                listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.transparent)));
            } else {
                listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, param.getDividerColor())));
            }
            listView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            listView.setDividerHeight(HHSoftDensityUtils.dip2px(mContext, 1.0F));
            // No item click listener is attached, so the records are only displayed. Of the
            // builder settings, only the divider colour and the margin affect this dialog.
            listView.setAdapter(new SocialLuckyResultAdapter(mContext, recordList));
            loadingDialog.setContentView(dialogView);
            // 对话框宽度为屏幕宽度减去两侧外边距
            WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
            // The width follows the same rule as the option dialog: screen width minus twice the
            // margin.
            lp.width = HHSoftScreenUtils.screenWidth(mContext) - HHSoftDensityUtils.dip2px(mContext, param
                    .getDpMargin() * 2);
            loadingDialog.getWindow().setAttributes(lp);
            return loadingDialog;
        }
    }

}
