/*
 * Loads one room's settings from the server, shows them, and lets the user change the cover image,
 * notice, label, password and the IsOpenSecond switch. The room ID comes from the launching intent
 * and is sent with every request. Each edit goes through setRoomInfo with a type code: "1" cover,
 * "2" label, "3" notice, "4" IsOpenSecond, "5" password. On success, only the matching view (and
 * for some types the roomInfo field) is updated, with no reload. A cover change runs picker, then
 * crop, then upload, then setRoomInfo across several onActivityResult calls.
 */
package com.zenroto.shitoudianjing.activity.social;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.SystemUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：房间设置
 */
public class RoomSettingActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    private LinearLayout headLayout;
    private ImageView headImageView;
    private LinearLayout descLayout;
    private TextView descTextView;
    private TextView pwdTextView;
    private TextView editTextView;

    /**
     * Request code for the label picker; onActivityResult matches it as the literal 1.
     */
    private static final int REQUEST_CODE_CHOOSE_SITE = 1;
    private LinearLayout classificationLayout;
    private TextView classificationTextView;
    private TextView maxTextView;
    private TextView pwdCheckTextView;
    private TextView secondTextView;

    /**
     * Images queued for upload. The picker result clears it, and the crop result adds exactly one
     * entry.
     */
    private List<GalleryUploadImageInfo> imageInfoList = new ArrayList<>();
    /**
     * Output path for the cropped cover. It is set before the crop starts and read back when the
     * crop result arrives, so both steps must see the same value.
     */
    private String imagePath = "";

    private String roomID;
    /**
     * Stays null until getRoomInfo returns code 100. The click handlers read it without a check.
     */
    private RoomInfo roomInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extra "roomID"; it identifies the room in getRoomInfo and every setRoomInfo call.
        roomID = getIntent().getStringExtra("roomID");
        topViewManager().titleTextView().setText(R.string.social_room_setting);
        initView();
        // Returns RESULT_OK even when nothing was changed, the same as onBackPressed.
        topViewManager().backTextView().setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        initListeners();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View mBodyView = View.inflate(getPageContext(), R.layout.st_activity_room_setting, null);
        headLayout = (LinearLayout) mBodyView.findViewById(R.id.ll_room_set_head);
        headImageView = (ImageView) mBodyView.findViewById(R.id.iv_room_set_head);
        descLayout = (LinearLayout) mBodyView.findViewById(R.id.ll_room_set_notice);
        descTextView = (TextView) mBodyView.findViewById(R.id.tv_room_set_notice);
        classificationLayout = (LinearLayout) mBodyView.findViewById(R.id.ll_room_setting_classification);
        classificationTextView = (TextView) mBodyView.findViewById(R.id.tv_room_setting_classification);
        maxTextView = (TextView) mBodyView.findViewById(R.id.room_set_max_edit_num);
        pwdCheckTextView = (TextView) mBodyView.findViewById(R.id.tv_room_set_pwd_check);
        secondTextView = (TextView) mBodyView.findViewById(R.id.tv_room_setting_second);
        pwdTextView = (TextView) mBodyView.findViewById(R.id.tv_room_set_pwd);
        editTextView = mBodyView.findViewById(R.id.tv_room_set_edit);
        containerView().addView(mBodyView);
    }

    private void initListeners(){
        headLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        pwdCheckTextView.setOnClickListener(this);
        secondTextView.setOnClickListener(this);
        classificationLayout.setOnClickListener(this);
        editTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // Code 100 fills the page, 101 shows the no-data state, and any other code or a network
        // failure shows the failed state.
        addRequestCallToMap("getRoomInfo",SocialDataManager.getRoomInfo(roomID, (call, response) -> {
            if (100 == response.code) {
                roomInfo = (RoomInfo)response.object;
                // Views are filled before switching to SUCCESS so the page never shows empty
                // fields.
                setValuesByModel();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }

        }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 获取到Model之后给控件赋值
     */
    private void setValuesByModel(){
        //显示房间封面
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle, roomInfo.getRoomCoverImg(), headImageView);
        //拼接剩余可编辑次数（未显示）
        SpannableStringBuilder spannableString = new SpannableStringBuilder()
                .append(getString(R.string.social_room_classification))
                .append(getString(R.string.social_room_rest_edit_num))
                .append(roomInfo.getRestEditNum());
        //显示房间公告
        descTextView.setText(roomInfo.getRoomNotice());
        //房间密码的选择框
        pwdCheckTextView.setSelected(!TextUtils.isEmpty(roomInfo.getRoomPwd()));
        //显示IsOpenSecond开关状态
        secondTextView.setSelected("1".equals(roomInfo.getIsOpenSecond()));
        //显示房间密码
        if (!TextUtils.isEmpty(roomInfo.getRoomPwd())){
            // The password text and its edit button appear only when a password exists; the
            // checkbox above uses the same empty test.
            editTextView.setVisibility(View.VISIBLE);
            pwdTextView.setVisibility(View.VISIBLE);
            pwdTextView.setText(roomInfo.getRoomPwd());
        } else {
            pwdTextView.setVisibility(View.GONE);
            editTextView.setVisibility(View.GONE);
        }
        //显示房间标签
        classificationTextView.setText(roomInfo.getClassName());
    }

    @Override
    public void onClick(View v) {
        // Every branch except the cover and label ones reads roomInfo, so clicks assume the page
        // loaded successfully.
        switch (v.getId()) {
            //修改头像
            case R.id.ll_room_set_head:
                chooseImage();
                break;
            //修改公告
            case R.id.ll_room_set_notice:
                // State "1" opens the dialog in notice mode, prefilled with the current notice.
                showEditDialog(roomInfo.getRoomNotice(), "1");
                break;
            //修改房间标签
            case R.id.ll_room_setting_classification:
                // The chosen label comes back in onActivityResult under request code 1 as extras
                // labelName and labelID.
                startActivityForResult(new Intent(getPageContext(), SocialLabelNameActivity.class), REQUEST_CODE_CHOOSE_SITE);
                break;
            //编辑房间密码
            case R.id.tv_room_set_edit:
                // State "2" opens the dialog in password mode, prefilled with the current
                // password.
                showEditDialog(roomInfo.getRoomPwd(), "2");
                break;
            case R.id.tv_room_set_pwd_check:
                // Acts as a toggle: with no password, it opens the dialog to set one; with a
                // password, it sends type "5" with an empty value, which clears it.
                if (TextUtils.isEmpty(roomInfo.getRoomPwd())){
                    showEditDialog(roomInfo.getRoomPwd(), "2");
                } else {
                    setRoomInfo("5", "", "");
                }
                break;
            case R.id.tv_room_setting_second:
                // Sends the opposite state. "0" sends "1"; "1" or any other value sends "0".
                if (roomInfo.getIsOpenSecond().equals("0")){
                    setRoomInfo("4", "1", "");
                } else {
                    setRoomInfo("4", "0", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-field dialog. State "1" edits the notice (up to 200 characters); any other
     * state edits the password (digits only, at most 4).
     */
    private void showEditDialog(String setMsg, final String state) {
        final Dialog dialog = new Dialog(getPageContext(), R.style.ZenviRix_Dialog_Base);
        View view = View.inflate(getPageContext(), R.layout.activity_user_info_dialog, null);
        TextView titleView = (TextView) getViewByID(view, R.id.tv_dialog_title);
        final EditText msgEditText = (EditText) getViewByID(view, R.id.tv_dialog_msg);
        TextView cancelView = (TextView) getViewByID(view, R.id.tv_dialog_cancel);
        TextView sureView = (TextView) getViewByID(view, R.id.tv_dialog_sure);
        if ("1".equals(state)) {
            titleView.setText(getResources().getText(R.string.modify_room_notice));
            msgEditText.setHint(getResources().getText(R.string.please_input_room_notice));
            msgEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        } else {
            titleView.setText(getResources().getText(R.string.user_set_modify_pwd));
            msgEditText.setHint(getResources().getText(R.string.user_set_please_input_pwd));
            msgEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            msgEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }
        // The existing value is prefilled, and the cursor is placed at its end.
        msgEditText.setText(setMsg);
        msgEditText.setSelection(setMsg.length());
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dialog width is the screen width minus 80dp; for example, a 1080px screen at density 3
        // gives 1080 - 240 = 840px.
        params.width = HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 80);
        dialog.getWindow().setAttributes(params);

        cancelView.setOnClickListener(v -> dialog.dismiss());
        sureView.setOnClickListener(v -> {
            String resultMsg = msgEditText.getText().toString().trim();
            if (TextUtils.isEmpty(resultMsg)) {
                resultMsg = "";
            }
            // The notice may be saved empty; only the password is length-checked.
            if ("1".equals(state)) {
                setRoomInfo("3", resultMsg, "");
            } else {
                // The filter caps input at 4 digits, so the check requires exactly 4. Returning
                // here leaves the dialog open for correction.
                if (resultMsg.length() < 4) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_correct_pwd);
                    return;
                }
                setRoomInfo("5", resultMsg, "");
            }
            // Dismissal happens as soon as the request is sent; errors only appear as the toast
            // from setRoomInfo.
            dialog.dismiss();
        });
        // The dialog is shown before the delayed keyboard toggle so the field can take focus.
        dialog.show();
        // 因为布局加载出来之前控件还没创建所以要延迟一下才能获取焦点
        mHandler.postDelayed(this::showInputMethod, 100);
    }

    private void chooseImage() {
        // The picker opens only with camera and storage permission; otherwise permission is
        // requested with an explanatory message and nothing is picked on this tap.
        if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
            CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(), 1, true);
        } else {
            requestPermission(getString(R.string.please_open_read_external_storage),
                    PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code, including the crop.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Code 1 is the label picker, 188 is the image picker result, and GET_CROP_IMAGE is the
        // crop step that follows 188.
        switch (requestCode){
            case 1:  //标签修改
                if (data == null) {
                    return;
                }
                //获取标签名称
                String labelName = data.getStringExtra("labelName");
                //更新数值
                setRoomInfo("2", data.getStringExtra("labelID"), labelName);
                // Type "2" sends the label ID as the value; the name travels in state only for
                // display.
                break;
            case 188://选择图片
                if (data == null) {
                    return;
                }
                // The list is reset so only the newly cropped image is uploaded.
                if (imageInfoList != null) {
                    imageInfoList.clear();
                } else {
                    imageInfoList = new ArrayList<>();
                }
                List<LocalMedia> pichotoes = PictureSelector.obtainMultipleResult(data);
                // 图片选择结果回调
                if (pichotoes != null && pichotoes.size() > 0) {
                    // A fresh path for each pick; the crop writes a 1:1 image sized 300 there and
                    // reports back under GET_CROP_IMAGE.
                    imagePath = CommonUtils.createImgPath();
                    //裁剪图片
                    SystemUtils.cropImage(this, pichotoes.get(0).getPath(), imagePath, 1, 1, 300, SystemUtils.GET_CROP_IMAGE);
                }
                break;
            // The crop result carries no data to check; the image is read from imagePath stored at
            // pick time.
            case SystemUtils.GET_CROP_IMAGE: //返回裁剪后得到的图片
                //向集合中添加元素
                GalleryUploadImageInfo info = new GalleryUploadImageInfo();
                info.setThumbImage(imagePath);
                imageInfoList.add(info);
                // "11" is passed as the upload's ID argument.
                loadImageInfo("11");
                break;
        }
    }

    /**
     * Uploads imageInfoList under a progress dialog. On code 100, the bigImage URL of the first
     * returned item becomes the new cover through setRoomInfo type "1"; otherwise the server
     * message is shown.
     */
    private void loadImageInfo(String investigationID) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets(investigationID, imageInfoList, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                List<GalleryUploadImageInfo> list = (List<GalleryUploadImageInfo>) response.object;
                setRoomInfo("1", list.get(0).bigImage(), "");
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }

    /**
     * 修改房间信息
     */
    private void setRoomInfo(String type, String info, final String state){
        // Shows a progress dialog, sends the change with the current user's ID, and toasts the
        // server message whatever the code. Views change only on code 100, so a failed change
        // leaves the screen as it was.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("setRoomInfo", SocialDataManager.setRoomInfo(roomID, info, UserInfoUtils.getUserID(getPageContext()), type, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code){
                if ("1".equals(type)){
                    // For the cover, only the image view is reloaded from the uploaded URL;
                    // roomInfo is not updated.
                    HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle, info, headImageView);
                } else if ("2".equals(type)){
                    // For the label, state holds the label name shown, while info was the ID sent.
                    classificationTextView.setText(state);
                } else if ("3".equals(type)){
                    // roomInfo is kept in step so later clicks prefill and toggle from the new
                    // value.
                    roomInfo.setRoomNotice(info);
                    descTextView.setText(info);
                } else if ("4".equals(type)){
                    // "1" turns the switch on; any other value turns it off, mirroring what
                    // onClick sent.
                    if ("1".equals(info)){
                        secondTextView.setSelected(true);
                        roomInfo.setIsOpenSecond("1");
                    } else {
                        secondTextView.setSelected(false);
                        roomInfo.setIsOpenSecond("0");
                    }
                } else if ("5".equals(type)){
                    // A non-empty value sets a password and shows the row. An empty value clears
                    // the stored password, which makes the next checkbox tap open the dialog
                    // again.
                    if (!TextUtils.isEmpty(info)){
                        pwdCheckTextView.setSelected(true);
                        pwdTextView.setVisibility(View.VISIBLE);
                        pwdTextView.setText(info);
                        roomInfo.setRoomPwd(info);
                        editTextView.setVisibility(View.VISIBLE);
                    } else {
                        pwdCheckTextView.setSelected(false);
                        editTextView.setVisibility(View.GONE);
                        pwdTextView.setText("");
                        roomInfo.setRoomPwd("");
                    }
                }
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * Toggles the soft keyboard, so it opens when hidden; HIDE_NOT_ALWAYS lets a later toggle hide
     * it.
     */
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getPageContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        // The system back key behaves like the title back button and always reports RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
