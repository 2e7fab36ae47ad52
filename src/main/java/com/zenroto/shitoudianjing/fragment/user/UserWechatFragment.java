/*
 * Collects a verification code, a name, an account and an uploaded image, then adds them as an
 * account entry of type "2" for the logged-in user. Tapping the image opens a one-picture
 * selector; its result is uploaded at once, and the returned URL is kept in localPathUrl and shown
 * in the image view. The code button sends a verification code to the stored login name and starts
 * a 120-second countdown. Submitting validates the fields in order, requires a finished upload,
 * and on success finishes the host activity with RESULT_OK.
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

import retrofit2.Call;

public class UserWechatFragment extends HHSoftUIBaseFragment implements View.OnClickListener {

	private EditText codeEditText;
	private TextView gaincodeTextView;
	private EditText nameEditText;
	private EditText accountEditText;
	private CheckBox checkCheckBox;
	private TextView addTextView;
	private ImageView getcodeImageView;

	/**
	 * check holds "1" or "0" from the checkbox at submit time; localPathUrl is the server URL of
	 * the uploaded image, null until an upload succeeds.
	 */
	private String check, localPathUrl;
	/**
	 * Local path of the picked image; the empty start value makes submit refuse until a picture is
	 * chosen.
	 */
	private String savePath = "";
	/**
	 * Holds at most the single image being uploaded; it is cleared before each new pick.
	 */
	private List<GalleryUploadImageInfo> imageInfoList = new ArrayList<>();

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

	private void initListeners() {
		checkCheckBox.setOnClickListener(this);
		gaincodeTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		getcodeImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_info_user_get_code:
			// The selector opens only with camera and storage permission granted; otherwise
			// permission is requested and the tap has no further effect.
			if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
				CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(), 1, false);
			} else {
				requestPermission(getString(R.string.please_open_read_external_storage),
						PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
			}
			break;
		case R.id.tv_info_account_add:
			submintAccount();
			break;
		case R.id.tv_info_account_gaincode:
			gainCode();
			break;
		default:
			break;
		}
	}

	private void gainCode() {
		// The code goes to the login name stored in shared preferences, not to any field on this
		// form.
		String LoginName = UserInfoUtils.getUserInfo(getPageContext(), SharedPreferencesConstant.LOGIN_NAME);
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		Call call = UserDataManager.verifyCodeByPhone(LoginName, "21", (requestCall, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
			if (100 == response.code){
				// The countdown starts only when the send succeeded, so a failed send leaves the
				// button usable.
				CountDownTask.getInstence().showTimer(gaincodeTextView, 120,getPageContext());

			}
		}, (requestCall, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), requestCall));
		addRequestCallToMap("verifyCodeByPhone", call);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// picture selector result
			case 188:
				// A cancelled or empty result keeps the previous image and URL.
				if (data == null) {
					return;
				}
				if (imageInfoList != null) {
					imageInfoList.clear();
				}else {
					imageInfoList = new ArrayList<>();
				}
				List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
				if (list != null && list.size() > 0) {
					// The path is taken from the compressed copy when the selector made one,
					// otherwise from the original file.
					savePath = CommonUtils.createImgPath();
					if (list.get(0).isCompressed()){
						savePath = list.get(0).getCompressPath();
					}else {
						savePath = list.get(0).getPath();
					}
					GalleryUploadImageInfo info = new GalleryUploadImageInfo();
					info.setThumbImage(savePath);
					imageInfoList.add(info);
					// The old URL is cleared before uploading, so submit fails until the new
					// image's upload response arrives.
					localPathUrl = null;
					upLoadImage();
				}
				break;
			default:
				break;
			}
		}
	}

	private void upLoadImage() {

		// The upload's success callback is the only place localPathUrl is set; a failure response
		// shows its message and leaves it null.
		Call call1 = UserDataManager.userUploadImgMultipleSheets("8", imageInfoList, (requestCall, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			if (100 == response.code) {
				List<GalleryUploadImageInfo> newList = (List<GalleryUploadImageInfo>) response.object;
				if (newList != null && newList.size() > 0) {
					// The first returned entry's source image becomes the URL sent on submit and
					// is displayed, with the placeholder drawable while loading.
					localPathUrl = newList.get(0).sourceImage();
					HHSoftImageUtils.loadImage(getPageContext(), R.drawable.user_pay_wx,
							localPathUrl, getcodeImageView);
				}
			} else {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
			}

		}, (requestCall, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), requestCall));
		addRequestCallToMap("userUploadImgMultipleSheets", call1);
	}

	private void submintAccount() {
		String code = codeEditText.getText().toString().trim();
		// Fields are checked in order (code, name, account, then image), and the first missing one
		// stops submission with its own toast.
		if (TextUtils.isEmpty(code)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_code);
			return;
		}
		String name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_alipay_name);
			return;
		}
		String account = accountEditText.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_alipay_account);
			return;
		}
		// The checkbox has no click handling of its own; its state is read only here.
		if (checkCheckBox.isChecked()) {
			check = "1";
		} else {
			check = "0";
		}
		// Both the local pick and the uploaded URL are required. localPathUrl is set only once the
		// upload response arrives.
		if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(localPathUrl)){
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_code);
			return;
		}
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		// Account, user ID, type "2", name, flag, two empty strings, code and uploaded image URL
		// are passed in this order.
		Call call = UserDataManager.userAccountAdd(account, UserInfoUtils.getUserID(getPageContext()), "2", name, check, ""
		, "", code,  localPathUrl, (requestCall, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (response.code == 100){
						// RESULT_OK tells the starting activity an account was added before this
						// screen closes.
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}, (requestCall, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), requestCall));

		addRequestCallToMap("userAccountAdd", call);
	}

}
