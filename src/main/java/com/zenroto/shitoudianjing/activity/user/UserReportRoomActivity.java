/*
 * Screen for reporting a room: it reads keyID and moduleID from the launching intent, loads the
 * report notice for that module, and lets the user pick a report type, write a description and
 * attach up to 9 pictures before submitting. Submitting is two chained requests: tapping submit
 * first uploads the chosen pictures, and only a successful upload (code 100) goes on to the
 * description check and the report request. The picked type ID, the upload result and the view
 * fields are shared state set by the picker callback, the upload callback and initView. initView
 * must run before initListeners because it assigns the views being bound.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.model.ReportTypeInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.view.GalleryUploadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：举报房间
 */
public class UserReportRoomActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    /**
     * Read from the "keyID" intent extra and sent unchanged as the reported item in the report
     * request.
     */
    private String keyID;
    /**
     * Sent both when loading the report types and notice and with the report itself.
     */
    private String moduleID;
    /**
     * Stays null until an entry is picked in the report-type picker; then holds the ID at the
     * picked index.
     */
    private String reportTypeID;
    /**
     * Set by the upload callback and turned into the pictures string in initReportSubmit.
     */
    private List<GalleryUploadImageInfo> uploadImageInfos;
    private TextView styleTextView, knowTextView, submitTextView;
    private LinearLayout chooseLinearLayout;
    private EditText contentEditText;
    private GalleryUploadImageView pictureGUIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyID = getIntent().getStringExtra("keyID");
        moduleID = getIntent().getStringExtra("moduleID");
        topViewManager().titleTextView().setText(R.string.report_room);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        // initView must come first because it assigns the views that initListeners binds click
        // handlers to.
        containerView().addView(initView());
        initListeners();
    }

    /**
     * 初始化视图
     *
     * @return 类型 View
     */
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_report_room_info, null);
        styleTextView = getViewByID(view, R.id.tv_info_report_style);
        chooseLinearLayout = getViewByID(view, R.id.ll_info_report_choose);
        contentEditText = getViewByID(view, R.id.et_info_report_content);
        submitTextView = getViewByID(view, R.id.tv_info_report_submit);
        pictureGUIV = getViewByID(view, R.id.guiv_info_report_picture);
        knowTextView = getViewByID(view, R.id.tv_info_report_know);
        // The type field is only filled by the picker, so keyboard input on it is turned off.
        styleTextView.setInputType(InputType.TYPE_NULL);
        // Starts the notice request while the view is still being built; its callback fills
        // knowTextView.
        reportKnow();
        // The gallery holds at most 9 pictures, laid out across the screen width minus 40dp of
        // margins with 10dp spacing.
        GalleryUploadImageView.Builder builder = new GalleryUploadImageView.Builder(getPageContext()).maxCount(9)
                .paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10))
                .totalWidth(HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 40))
                .uploadImageListener(new GalleryUploadImageView.IGalleryUploadImageListener() {
                    @Override
                    public void onLoadImage(String url, ImageView imageView) {// 加载图片

                    }

                    @Override
                    public void onDeleteImage(int position, String url) {// 删除图片

                    }

                    @Override
                    public void onBrowerImage(int position, List<GalleryUploadImageInfo> list) {// 浏览图片
                        // The viewer shows bigImage, so each entry's thumbnail URL is copied into
                        // it first; the cast below requires the list to be an ArrayList.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setBigImage(list.get(i).thumbImage());
                        }
                        CommonUtils.lookBigImage(getPageContext(), position, (ArrayList<GalleryUploadImageInfo>) list);
                    }

                    @Override
                    public void onChooseImage(int position) {// 选择图片
                        // Only the free slots can be filled: with 4 pictures already chosen, the
                        // selector opens for 9 - 4 = 5 more.
                        CommonUtils.getImagePictureSelector(getPageContext(), 1,
                                9 - pictureGUIV.getChooseImageSize(), true);
                    }
                });
        pictureGUIV.init(builder);
        return view;
    }

    /**
     * 举报须知
     */
    private void reportKnow() {
        // Shares the "reportTypeList" key with chooseReportStyle. Code 100 counts as success, and
        // the notice text is inserted into the report_know format string; any other code shows the
        // server message.
        addRequestCallToMap("reportTypeList", UserDataManager.reportTypeList(moduleID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                ReportTypeInfo info = (ReportTypeInfo) response.object;
                knowTextView.setText(String.format(getString(R.string.report_know), info.getReportNotice()));
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 选择举报类型
     */
    private void chooseReportStyle() {
        // The dialog cannot be cancelled and is dismissed first thing in the response callback.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), getString(R.string.waiting), false);
        // Fetches the type list again on every tap instead of reusing the one loaded by
        // reportKnow.
        addRequestCallToMap("reportTypeList", UserDataManager.reportTypeList(moduleID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                final ReportTypeInfo object = (ReportTypeInfo) response.object;
                // With a null or empty list no picker appears, so the tap only shows and then
                // hides the dialog.
                if (object.getReportTypeList() != null && object.getReportTypeList().size() > 0) {
                    OptionsPickerView pvOptions = new OptionsPickerBuilder(getPageContext(),
                            (options1, option2, options3, v) -> {
                                // 返回的分别是三个级别的选中位置
                                reportTypeID = object.getReportTypeList().get(options1).getReportTypeID();
                                // options1 indexes the same list the labels were built from, so
                                // picking the second label (options1 = 1) takes the ID and name of
                                // list entry 1.
                                String typeName = object.getReportTypeList().get(options1).getTypeName();
                                styleTextView.setText(typeName);
                                styleTextView.setTextSize(14);
                                styleTextView.setTextColor(getResources().getColor(R.color.black));
                            }).setLineSpacingMultiplier(2.5f).build();
                    // Labels are added in list order, which keeps picker positions aligned with
                    // getReportTypeList indices.
                    List<String> data = new ArrayList<String>();
                    for (int i = 0; i < object.getReportTypeList().size(); i++) {
                        data.add(object.getReportTypeList().get(i).getTypeName());
                    }
                    pvOptions.setPicker(data);
                    pvOptions.show();
                }

            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 举报上传图片
     */
    private void initReportPhoto() {
        // Uploads the chosen picture list in one request. Only code 100 stores the result and
        // moves on to initReportSubmit, and the server message is toasted whether or not the
        // upload succeeded.
        addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets("7", pictureGUIV.getChooseImageList(), (call, response) -> {
            if (response.code == 100) {
                uploadImageInfos = (List<GalleryUploadImageInfo>) response.object;
                initReportSubmit();
            }
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 举报提交
     */
    private void initReportSubmit() {
        // With no uploaded pictures, the pictures argument stays an empty string.
        String pictures = "";
        String content = "";
        if (uploadImageInfos != null && uploadImageInfos.size() > 0) {
            pictures = GalleryUploadImageInfo.getGalleryUploadImageString(uploadImageInfos);
        }
        // The description is checked only here, after the upload has finished; blank or
        // whitespace-only text shows a prompt and stops without sending the report.
        content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.detailed_description_question);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // On code 100 the screen closes after the toast; on any other code it stays open so the
        // user can submit again.
        addRequestCallToMap("reportRecordAdd", UserDataManager.reportRecordAdd(UserInfoUtils.getUserID(getPageContext()),
                keyID, reportTypeID, content, moduleID, pictures, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (response.code == 100) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        finish();
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 描述：事件绑定
     */
    public void initListeners() {
        chooseLinearLayout.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_info_report_choose) {
            chooseReportStyle();
        } else if (id == R.id.tv_info_report_submit) {
            // Submitting starts with the picture upload, whose success callback calls
            // initReportSubmit itself.
            initReportPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK result with request code 188 is handled as a picture selection.
            if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                List<String> selectImageList = new ArrayList<String>();
                for (int i = 0; i < selectList.size(); i++) {
                    // The compressed file is used when the selector produced one; otherwise the
                    // original path is used.
                    String path = selectList.get(i).isCompressed() ? selectList.get(i).getCompressPath() : selectList.get(i).getPath();
                    selectImageList.add(path);
                }
                pictureGUIV.addItems(selectImageList);
            }
        }
    }
}
