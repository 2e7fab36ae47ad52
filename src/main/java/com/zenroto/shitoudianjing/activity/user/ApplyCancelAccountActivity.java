/*
 * Shows the account cancellation page: it loads a list of explanation items from the server into a
 * list view, shows a notice whose 《…》 title opens an important-notice web page, and offers an
 * apply button. The apply button asks for confirmation, then calls the logout API. On success it
 * clears the local login and restarts the app at the login screen with the task cleared.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.customview.HHAtMostListView;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialog;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.login.LoginActivity;
import com.zenroto.shitoudianjing.adapter.ApplyCancelAccountAdapter;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.CancelAccountInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.List;

/**
 * 申请注销账号页面
 */
public class ApplyCancelAccountActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

	/**
	 * 使用链接颜色、不带下划线的可点击文字
	 */
	private abstract class UnderLineClickSpan extends ClickableSpan {
		/**
		 * Keeps the link color but drops the underline and shadow, so the bracketed title reads as
		 * colored text rather than a default link.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
			ds.clearShadowLayer();
		}
	}

	/**
	 * 温馨提示
	 */
	private TextView noticeTextView;
	/**
	 * 申请注销
	 */
	private TextView applyCancelTextView;
	/**
	 * 内容列表
	 */
	private HHAtMostListView contentListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.user_set_cancellation);
		View contentView = View.inflate(getPageContext(), R.layout.activity_apply_cancel_account, null);
		containerView().addView(contentView);
		// 初始化控件
		initView();
		// 初始化数据
		initValue();
		// 初始化事件
		initListener();
		// 设置加载数据
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onPageLoad() {
		addRequestCallToMap("logoutSetList", UserDataManager.logoutSetList((call, response) -> {
			// Code 100 fills the list, 100001 is treated like a network failure, and any other
			// code shows the no-data state.
			if (response.code == 100) {
				List<CancelAccountInfo> userCancleInfos = (List<CancelAccountInfo>) response.object;
				// 初始化内容列表数据
				initExplainList(userCancleInfos);
				loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
			} else if (response.code == 100001) {
				loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
			} else {
				loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
			}
		}, (call, t) -> {
			loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
		}));
	}

	private void initView() {
		noticeTextView = (TextView) findViewById(R.id.tv_aca_notice);
		applyCancelTextView = (TextView) findViewById(R.id.tv_aca_apply_cancel);
		contentListView = (HHAtMostListView) findViewById(R.id.lv_aca_content);
	}

	private void initValue() {
		String hint = getString(R.string.click_apply_cancel_account_hint);
		// The span runs from 《 through 》 inclusive, because the end index is exclusive, hence +1.
		// For example, 《 at 4 and 》 at 9 gives span 4..10. The hint must contain both brackets,
		// since indexOf returns -1 otherwise and setSpan rejects a negative start.
		SpannableString protocalSpan = new SpannableString(hint);
		protocalSpan.setSpan(new UnderLineClickSpan() {
			@Override
			public void onClick(View widget) {
				// 点击书名号中的文字，查看重要提示
				Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent.putExtra("title", getString(R.string.important_notice));
				intent.putExtra("explainId", "23");
				startActivity(intent);
			}
		}, hint.indexOf("《"), hint.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocalSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.main_base_color)), hint.indexOf("《"), hint.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		noticeTextView.setText(protocalSpan);
		// A transparent highlight stops the tap from flashing a background, and LinkMovementMethod
		// is what lets the ClickableSpan receive taps.
		noticeTextView.setHighlightColor(Color.TRANSPARENT);
		noticeTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initListener() {
		applyCancelTextView.setOnClickListener(this);
	}

	/**
	 * 初始化内容列表数据
	 *
	 * @param infoList 说明集合
	 */
	private void initExplainList(List<CancelAccountInfo> infoList) {
		contentListView.setAdapter(new ApplyCancelAccountAdapter(getPageContext(), infoList));
	}

	private void toCancellation() {
		String userID = UserInfoUtils.getUserID(getPageContext());
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("edituserinfo", UserDataManager.userLogout(userID, (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					// The server message is toasted whether or not the cancellation succeeded.
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (100 == response.code) {
						// Clears the local login first, then starts login with CLEAR_TASK and
						// NEW_TASK so every existing screen is removed and Back cannot return to
						// them.
						UserInfoUtils.outlog(getPageContext(), null, null);
						Intent intent = new Intent(getPageContext(), LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				},
				(call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_aca_apply_cancel:
				//设置点击事件
				DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_cancellation), (HHSoftDialog dialog, HHSoftDialogActionEnum which) -> {
					// The dialog closes for any button, and only the positive button goes on to
					// cancel the account.
					dialog.dismiss();
					if (HHSoftDialogActionEnum.POSITIVE == which) {
						toCancellation();
					}
				});
				break;
			default:
				break;
		}
	}

}
