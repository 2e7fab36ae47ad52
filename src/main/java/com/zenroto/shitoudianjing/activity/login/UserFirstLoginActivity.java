/*
 * Collects a nickname, a sex choice and an uploaded avatar for the user passed in the "userinfo"
 * extra, then saves them to the server and locally before opening MainActivity. Tapping the avatar
 * checks camera and storage permission and opens the picture selector. onActivityResult then crops
 * the chosen image into savePath, uploads the crop and stores the returned URL in headImageUrl.
 * The sex picker stores the picker index in sex. sureToEdit refuses to submit until nickname, sex
 * and headImageUrl are all non-empty, and the close icon and back both open LoginActivity.
 */
package com.zenroto.shitoudianjing.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.MainActivity;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.SystemUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserFirstLoginActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    /**
     * Read once from the intent. sureToEdit sends its user ID and, on success, writes the new
     * fields into it before persisting it.
     */
    private UserInfo userInfo;
    private EditText nickEditText;
    private TextView submitTextView, sexTextView;
    private ImageView finishImageView, headImageView;
    /**
     * sex holds the picker index as a string ("0" or "1"), and headImageUrl holds the server URL
     * of the uploaded avatar. savePath is the crop target and must keep its value between the pick
     * result and the crop result.
     */
    private String sex, headImageUrl, savePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout carries its own close button, so the shared top bar and its divider line are
        // hidden.
        topViewManager().topView().setVisibility(View.GONE);
        topViewManager().lineViewVisibility(View.GONE);

        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");

        containerView().addView(initView());
        initListener();

    }


    private View initView() {
        View convertView = View.inflate(getPageContext(), R.layout.st_activity_user_first_login, null);

        this.nickEditText = getViewByID(convertView, R.id.et_first_input_nick_name);
        this.sexTextView = getViewByID(convertView, R.id.tv_first_sex);
        this.submitTextView = getViewByID(convertView, R.id.tv_first_submit);
        this.finishImageView = getViewByID(convertView, R.id.iv_first_close);
        this.headImageView = getViewByID(convertView, R.id.iv_first_head);

        return convertView;
    }

    private void initListener() {
        sexTextView.setOnClickListener(this);
        finishImageView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        nickEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Any editor action, such as the keyboard's done key, only hides the soft
                // keyboard. Returning true consumes the event, so no default action follows.
                setDissMiss();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_first_head:
                // The selector opens only when the permission is already held. Otherwise a
                // permission request with an explanatory string is made instead.
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(), 1, true);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.iv_first_close:
                startActivity(new Intent(getPageContext(), LoginActivity.class));
                break;
            case R.id.tv_first_sex:
                // The keyboard is hidden first so it does not stay open over the picker.
                setDissMiss();
                showSexWindow();
                break;
            case R.id.tv_first_submit:
                sureToEdit();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard only when isSoftShowing reports it open and the decor view is attached to
     * a window. peekDecorView can return null before the window's decor exists.
     */
    private void setDissMiss() {
        View view = getWindow().peekDecorView();
        if (isSoftShowing()) {
            if (null != view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != view.getWindowToken()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Treats the keyboard as open when the visible frame's bottom edge lies above two thirds of
     * the decor height. With a 1920px decor the threshold is 1280, so a visible bottom of 1100
     * returns true and 1920 returns false.
     */
    private boolean isSoftShowing() {
        int screenHeight = this.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight * 2 / 3 > rect.bottom;
    }

    private void showSexWindow() {
        List<String> sex = new ArrayList<>();
        sex.add(getString(R.string.male));
        sex.add(getString(R.string.female));

        // options1 is the index in the list above, so male yields sex "0" and female "1". The
        // label is chosen from that same index.
        OptionsPickerView mSexWindow = new OptionsPickerBuilder(getPageContext(), (options1, option2, options3, v) -> {
            this.sex = options1 + "";
            sexTextView.setText("1".equals(this.sex) ? "女" : "男");
        }).setLineSpacingMultiplier(2.5f)
                .build();

        mSexWindow.setPicker(sex);
        mSexWindow.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // image picked from the picture selector
            if (requestCode == 188) {
                if (data != null) {
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    if (list != null && list.size() > 0) {
                        // A fresh path is made for each pick, and the crop result branch later
                        // reads the cropped file from it.
                        savePath = CommonUtils.createImgPath();
                        // Only the first selected item is cropped. The crop reports back under
                        // GET_CROP_IMAGE.
                        SystemUtils.cropImage(this, list.get(0).getPath(), savePath, 1, 1, 300, SystemUtils.GET_CROP_IMAGE);
                    }
                }
            // cropped image ready for upload
            } else if (requestCode == SystemUtils.GET_CROP_IMAGE) {
                // The upload call takes a list, so the single cropped file is wrapped as the thumb
                // image of one GalleryUploadImageInfo.
                List<GalleryUploadImageInfo> imgList = new ArrayList<>();
                GalleryUploadImageInfo uploadPhotoInfo = new GalleryUploadImageInfo();
                uploadPhotoInfo.setThumbImage(savePath);
                imgList.add(uploadPhotoInfo);
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets("2", imgList, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // 100 is the only code treated as success. Any other code shows the server
                    // message and leaves headImageUrl as it was, so submit stays blocked if no
                    // earlier upload succeeded.
                    if (100 == response.code) {
                        List<GalleryUploadImageInfo> list = (List<GalleryUploadImageInfo>) response.object;
                        if (list != null && list.size() > 0) {
                            // Only the first returned item is used. Its source image URL becomes
                            // the avatar sent on submit and is shown rounded over the placeholder
                            // background.
                            headImageUrl = list.get(0).sourceImage();
                            HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.user_first_login_head_bg, headImageUrl, headImageView);
                        }
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
            }
        }
    }

    private void sureToEdit() {
        String nickName = this.nickEditText.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_user_info_nick_name);
            return;
        }

        if (TextUtils.isEmpty(sex)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.login_choice_sex);
            return;
        }

        // This checks the uploaded URL. headImageUrl is filled only after the upload succeeds.
        if (TextUtils.isEmpty(headImageUrl)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.login_choice_headImg);
            return;
        }

        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The server message is shown whatever the code. Only code 100 updates the local UserInfo
        // and saves it as the login info.
        addRequestCallToMap("editUserinfoasync", UserDataManager.editUserinfoasync(userInfo.getUserID(), nickName, sex, headImageUrl, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                userInfo.setNickName(nickName);
                userInfo.setSex(sex);
                userInfo.setHeadImg(headImageUrl);
                UserInfoUtils.saveLoginInfo(getPageContext(), userInfo);
                Intent intent = new Intent(getPageContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so back from MainActivity does not
                // return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this screen by itself. It opens
        // LoginActivity just as the close icon does.
        startActivity(new Intent(getPageContext(), LoginActivity.class));
    }
}
