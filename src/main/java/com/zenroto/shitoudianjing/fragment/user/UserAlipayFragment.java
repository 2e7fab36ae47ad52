/*
 * Collects an Alipay account with a payment-code image and submits it as a user account after
 * phone verification. Tapping the image either asks for camera and storage permission or opens the
 * picture selector. The picked file comes back in onActivityResult, which queues it in
 * imageInfoList and calls upLoadImage at once. The upload callback stores the server URL in
 * localPathUrl and shows the image, and submintAccount refuses to send until both savePath and
 * localPathUrl are set. The needed order is pick, upload reply, then submit.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.countdown.CountDownTask;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAlipayFragment extends HHSoftUIBaseFragment implements View.OnClickListener {

    private EditText codeEditText;
    private TextView gaincodeTextView;
    private EditText nameEditText;
    private EditText accountEditText;
    private CheckBox checkCheckBox;
    private TextView addTextView;
    private String check;
    private ImageView getcodeImageView;
    /**
     * Local path of the last picked image; it starts empty, so submit is blocked until an image is
     * picked.
     */
    private String savePath = "";
    /**
     * Holds only the latest picked image; it is cleared on each new pick and sent whole to the
     * upload call.
     */
    private List<GalleryUploadImageInfo> imageInfoList = new ArrayList<>();
    /**
     * URL the server returns for the uploaded image; it is reset to null on each new pick.
     */
    private String localPathUrl;

    @Override
    protected void onCreate() {
        topViewManager().topView().removeAllViews();
        containerView().addView(initView());
        initListeners();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_user_alipay_info, null);
        codeEditText = getViewByID(view, R.id.ed_into_code);
        gaincodeTextView = getViewByID(view, R.id.tv_info_account_gaincode);
        nameEditText = getViewByID(view, R.id.ed_into_username);
        accountEditText = getViewByID(view, R.id.ed_info_useraccount);
        checkCheckBox = getViewByID(view, R.id.cb_info_account_static);
        addTextView = getViewByID(view, R.id.tv_info_account_add);
        getcodeImageView = getViewByID(view, R.id.iv_info_user_get_code);
        return view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_info_user_get_code:
                //获取支付宝收款码
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(), 1, false);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage),
                            PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.tv_info_account_add:
                //提交支付宝账号
                submintAccount();
                break;
            case R.id.tv_info_account_gaincode:
                //获取验证码
                gainCode();
                break;
            default:
                break;
        }
    }

    private void gainCode() {
        // Same code-sending flow as the bank card form: the logged-in phone gets a code, and only
        // code 100 starts the countdown of 120 on the get-code text.
        String phone = UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.LOGIN_NAME);
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting,false);
        addRequestCallToMap("verifyCodeByPhone", UserDataManager.verifyCodeByPhone(phone, "21",
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        CountDownTask.getInstence().showTimer(gaincodeTextView, 120, getPageContext());
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick changes none of the stored paths
        // and an earlier upload stays valid.
        super.onActivityResult(requestCode, resultCode, data);
        //如果是从相册获取
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 图片选择请求码
                case 188:
                    if (data == null) {
                        return;
                    }
                    // The list is emptied or rebuilt before one item is added, so each upload
                    // carries just the newest image.
                    if (imageInfoList != null) {
                        imageInfoList.clear();
                    } else {
                        imageInfoList = new ArrayList<>();
                    }
                    // 图片选择结果回调
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    // An empty selection leaves savePath and localPathUrl as they were and starts
                    // no upload.
                    if (localMediaList != null && localMediaList.size() > 0) {
                        savePath = CommonUtils.createImgPath();
                        // The compressed copy is used when the selector produced one, otherwise
                        // the original path.
                        if (localMediaList.get(0).isCompressed()) {
                            savePath = localMediaList.get(0).getCompressPath();
                        } else {
                            savePath = localMediaList.get(0).getPath();
                        }
                        //需要传递的图片数据
                        GalleryUploadImageInfo uploadImageInfo = new GalleryUploadImageInfo();
                        uploadImageInfo.setThumbImage(savePath);
                        imageInfoList.add(uploadImageInfo);
                        // The upload starts right after picking. localPathUrl stays empty until it
                        // returns, so submit waits for the new image.
                        localPathUrl = null;
                        upLoadImage();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 上传多张图片
     * */
    private void upLoadImage() {
        // The reply is read as a list of uploaded images, and only the first entry's source URL is
        // kept, matching the single image queued.
        addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets("8", imageInfoList, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                List<GalleryUploadImageInfo> mediaInfo = (List<GalleryUploadImageInfo>) response.object;
                if (mediaInfo != null && mediaInfo.size() > 0) {
                    //得到URL图片
                    localPathUrl = mediaInfo.get(0).sourceImage();
                    // Shows the uploaded image in the same view the user tapped to pick it.
                    HHSoftImageUtils.loadImage(getPageContext(), R.drawable.user_pay_zfb, localPathUrl, getcodeImageView);
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

/**
 * Checks the code, then the name, then the account, stopping at the first empty field with its own
 * prompt, before it checks the image upload.
 */
private void submintAccount() {
    //验证码
    String code = codeEditText.getText().toString().trim();
    if (TextUtils.isEmpty(code)) {
        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_code);
        return;
    }
    //真实姓名
    String name = nameEditText.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_alipay_name);
        return;
    }
    //支付宝账号ZFB
    String zhfbAccount = accountEditText.getText().toString().trim();
    if (TextUtils.isEmpty(zhfbAccount)) {
        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_alipay_account);
        return;
    }
    // The default-account flag is "1" when the box is checked, otherwise "0".
    if (checkCheckBox.isChecked()) {
        check = "1";
    } else {
        check = "0";
    }
    // The gate checks that a local image was picked and that the upload callback has filled
    // localPathUrl.
    if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(localPathUrl)) {
        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_code);
    } else {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Account type "1" here, with empty bank name and branch, and the uploaded image URL in
        // the last slot.
        addRequestCallToMap("userAccountAdd", UserDataManager.userAccountAdd(zhfbAccount, UserInfoUtils.getUserID(getPageContext()), "1", name, check,
                "", "", code, localPathUrl, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    // Only code 100 finishes the activity with RESULT_OK; other codes leave the
                    // form for another try.
                    if (response.code == 100) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}

    private void initListeners() {
        checkCheckBox.setOnClickListener(this);
        gaincodeTextView.setOnClickListener(this);
        addTextView.setOnClickListener(this);
        // The image view joins the click routing so its taps reach the picker branch in onClick.
        getcodeImageView.setOnClickListener(this);
    }
}
