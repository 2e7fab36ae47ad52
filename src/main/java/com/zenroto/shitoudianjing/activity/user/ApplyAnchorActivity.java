/*
 * Shows the anchor application form (real name, phone, ID number, front and back ID photos, and
 * the agreement checkbox) and either submits a new application or edits an existing one. The
 * "isEdit" intent extra picks the mode: "0" shows an empty form at once, and any other value puts
 * the page into LOADING so that onPageLoad fetches the saved record and fills the form. Tapping a
 * photo sets isFont and opens the picture selector. The picked image comes back through
 * onActivityResult and goes to upLoadImage, which stores the server URL in frontCard or backCard.
 * The Next button runs checkAgrs, which copies the inputs into fields, and then applyAAnchor sends
 * those fields.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.AnchorInfo;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请主播页面
 */
public class ApplyAnchorActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

	/**
	 * 证件背面照片
	 */
	private ImageView idcardBackImageView;
	/**
	 * 证件正面照片
	 */
	private ImageView idcardFontImageView;

	/**
	 * 真实姓名
	 */
	private EditText mNameEditText;
	/**
	 * 手机号码
	 */
	private EditText mPhoneEdiText;
	/**
	 * 身份证号
	 */
	private EditText mIdCardEditText;
	/**
	 * 同意协议
	 */
	private CheckBox mSelectCheckBox;
	/**
	 * 下一步
	 */
	private TextView mNextTextView;


	/**
	 * 平台入驻声明协议
	 */
	private TextView documentTextView;
	/**
	 * Records which ID side the next picked image belongs to. onClick sets it before opening the
	 * picker, and upLoadImage and its callback read it again later, so only one side can be in
	 * flight at a time.
	 */
	private boolean isFont = false;
	/**
	 * Local path of the most recently picked image; it is both the upload source and the preview
	 * source once the upload succeeds.
	 */
	private String savePath = "";
	/**
	 * The first three are copied from the inputs by checkAgrs; frontCard and backCard hold server
	 * image URLs, from an upload or from the loaded record, never local paths.
	 */
	private String userName, userTel, idCard, frontCard, backCard;

	//是否编辑，1:是，0:否
	String isEdit;
	/**
	 * Saved application returned by onPageLoad; only set when that load succeeds with code 100.
	 */
	private AnchorInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.user_center_user_apply_anchor);
		topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
		containerView().addView(initView());
		isEdit = getIntent().getStringExtra("isEdit");
		// A value of "0" means a new application, with nothing to fetch. Any other value leaves
		// the page loading so that onPageLoad can fill the form.
		if (isEdit.equals("0")) {
			loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
		} else {
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}
	}

	@Override
	protected void onPageLoad() {
		// Fetches the current user's application. Code 100 fills the form and shows it, any other
		// code shows the no-data state, and a request failure shows the failed state.
		addRequestCallToMap("anchorAuthModel", UserDataManager.anchorAuthModel(UserInfoUtils.getUserID(getPageContext()),
				(call, response) -> {
					if (response.code == 100) {
						info = (AnchorInfo) response.object;
						initValues();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					}

				}, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	private void initValues() {
		// Audit state "1" or "2" makes the record read-only: inputs, photos and checkbox are
		// disabled, Next is hidden and the checkbox is shown checked. Any other state leaves the
		// form editable for resubmission.
		if (info.getAuditState().equals("1")||info.getAuditState().equals("2")) {
			mIdCardEditText.setEnabled(false);
			mNameEditText.setEnabled(false);
			mPhoneEdiText.setEnabled(false);
			mNextTextView.setEnabled(false);
			mSelectCheckBox.setEnabled(false);
			idcardFontImageView.setEnabled(false);
			idcardBackImageView.setEnabled(false);
			mNextTextView.setVisibility(View.GONE);
			mSelectCheckBox.setChecked(true);
		}
		mIdCardEditText.setText(info.getIdCard());
		mNameEditText.setText(info.getUserName());
		mPhoneEdiText.setText(info.getUserTel());
		// Keeping the saved URLs lets a resubmission pass checkAgrs without uploading both photos
		// again.
		frontCard = info.getFrontCard();
		backCard = info.getBackCard();
		HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img_3_2, info.getFrontCard(), idcardFontImageView);
		HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img_3_2, info.getBackCard(), idcardBackImageView);
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.st_activity_apply_anchor, null);
		//初始化控件
		mIdCardEditText = view.findViewById(R.id.et_apply_idcard);
		mNameEditText = view.findViewById(R.id.et_apply_name);
		mPhoneEdiText = view.findViewById(R.id.et_apply_phone);
		documentTextView = getViewByID(view, R.id.tv_platform_settlement_document);
		// Opens the platform settlement agreement in a web page, identified by explainId "11".
		documentTextView.setOnClickListener(clickedView -> {
			Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
			intent.putExtra("title", getString(R.string.platform_settlement_document));
			intent.putExtra("explainId", "11");
			startActivity(intent);
		});
		mNextTextView = view.findViewById(R.id.bt_apply_next);
		mSelectCheckBox = view.findViewById(R.id.cb_apply_select);

		mNextTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only submits when checkAgrs passes, and checkAgrs toasts the first problem it
				// finds.
				if (checkAgrs()) {
					applyAAnchor();
				}
			}
		});
		idcardFontImageView = view.findViewById(R.id.iv_apply_anchor_idcard_font);
		idcardBackImageView = view.findViewById(R.id.iv_apply_anchor_idcard_back);

		idcardFontImageView.setOnClickListener(this);
		idcardBackImageView.setOnClickListener(this);
		return view;
	}

	/**
	 * 检查输入的数据
	 *
	 * @return 检查结果
	 */
	private boolean checkAgrs() {
		// These fields are what applyAAnchor sends, so checkAgrs must run right before it to pick
		// up the latest input.
		userName = mNameEditText.getText().toString();
		userTel = mPhoneEdiText.getText().toString();
		idCard = mIdCardEditText.getText().toString();
		if (userName.isEmpty()) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.apply_anchor_name_hint);
			return false;
		}
		if (userTel.isEmpty()) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.apply_anchor_phone_hint);
			return false;
		}
		// Only the length is checked: a 10-character entry is rejected, while any 11 or more
		// characters pass.
		if (userTel.length() < 11) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.apply_anchor_phone_corrent);
			return false;
		}
		// The ID number must be at least 18 characters; its content is not checked.
		if (idCard.isEmpty() || idCard.length() < 18) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.apply_anchor_check);
			return false;
		}
		// Both photos are required; these URLs exist only after a successful upload or after
		// loading a saved record.
		if (TextUtils.isEmpty(frontCard)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.upload_idcard_font);
			return false;
		}
		if (TextUtils.isEmpty(backCard)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.upload_idcard_back);
			return false;
		}
		if (!mSelectCheckBox.isChecked()) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.apply_anchor_toast);
			return false;
		}
		return true;
	}

	/**
	 * 申请主播
	 */
	private void applyAAnchor() {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		addRequestCallToMap("login",
				UserDataManager.editAnchorAuthInfoaSync(isEdit.equals("1") ? info.getAuthID() : "0", UserInfoUtils.getUserID(getPageContext()), userName, userTel, idCard, frontCard, backCard,
						(call, response) -> {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							// On success it opens the result page, returns RESULT_OK to the caller
							// and closes. Any other code only toasts the server message and keeps
							// the form.
							if (response.code == 100) {
								HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
								startActivity(new Intent(getPageContext(), UserApplyAnchorResultActivity.class));
								setResult(RESULT_OK);
								finish();
							} else {
								HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							}
						}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_apply_anchor_idcard_font:
				// Marks the front side before the picker opens; the chosen image arrives later in
				// onActivityResult.
				isFont = true;
				if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA)) {
					CommonUtils.getImagePictureSelector(getPageContext(), 1, 1, true);
				} else {
					requestPermission(getString(R.string.please_open_read_external_storage),
							PermissionsConstant.PERMISSIONS_CAMERA);
				}
				break;
			case R.id.iv_apply_anchor_idcard_back:
				// Marks the back side, so the upload goes to backCard and the back preview.
				isFont = false;
				if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA)) {
					CommonUtils.getImagePictureSelector(getPageContext(), 1, 1, true);
				} else {
					requestPermission(getString(R.string.please_open_read_external_storage),
							PermissionsConstant.PERMISSIONS_CAMERA);
				}
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 图片选择返回
				case 188:
					if (data != null) {
						List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
						// Only the first selected image is used.
						if (images != null && images.size() > 0) {
							savePath = CommonUtils.createImgPath();
							// The picked file's own path is what gets uploaded and previewed.
							savePath = images.get(0).getPath();
							upLoadImage();
						}
					}
					break;
			}
		}
	}


	private void upLoadImage() {
		List<GalleryUploadImageInfo> list = new ArrayList<>();
		GalleryUploadImageInfo imageInfo = new GalleryUploadImageInfo();
		imageInfo.setThumbImage(savePath);
		list.add(imageInfo);

		// The type is "13" when isFont is set and "14" otherwise, so the upload is tagged with the
		// ID side.
		String type = "13";//身份证
		if (!isFont) {
			type = "14";
		}

		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets(type, list,
				(call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					if (100 == response.code) {
						// The first returned item's source image URL becomes the stored card
						// value, while the preview loads from the local savePath. isFont is read
						// when the response arrives, so it must still match the side that was
						// picked.
						List<GalleryUploadImageInfo> responseList = (List<GalleryUploadImageInfo>) response.object;
						if (null != responseList && responseList.size() > 0) {
							GalleryUploadImageInfo picObj = responseList.get(0);
							String picUrl = picObj.getSourceImage();
							if (isFont) {
								frontCard = picUrl;
								HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img_3_2, savePath, idcardFontImageView);
							} else {
								backCard = picUrl;
								HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img_3_2, savePath, idcardBackImageView);
							}
						}
					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					}
				}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

}
