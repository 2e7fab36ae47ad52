/*
 * Pays for a recharge order through Alipay or WeChat Pay. onPageLoad fetches the order named by
 * the "recordID" intent extra. Only a 100 response code keeps the PayInfo, shows its amount and
 * wires the pay button. A click then asks the server, through pay, to create a payment for the
 * chosen channel, and hands the returned data to that channel's SDK. The outcome arrives later as
 * an EventBus ThirdPayEvent, so the activity registers in onCreate and unregisters in onDestroy.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.alipay.HHSoftAlipayTools;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatPayInfo;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatTools;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.PutInPwdActivity;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.PayInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 支付页面支持支付宝支付和微信支付
 */
public class UserPayActivity extends PutInPwdActivity implements View.OnClickListener {

    private RadioGroup groupRadioGroup;
    private TextView payTextView, moneyTextView;
    private RadioButton zhiPay, wePay;

    private PayInfo info;

    /**
     * Channel code sent to the server: "2" for Alipay, "3" for WeChat Pay, "1" when neither button
     * is checked. It starts as "2" to match the Alipay button that setValue checks before the
     * group listener exists.
     */
    private String payWay = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        topViewManager().titleTextView().setText(R.string.pay);
        topViewManager().topView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
        topViewManager().backTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_back_black, 0, 0, 0);
        topViewManager().titleTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
        topViewManager().lineViewVisibility(View.GONE);
        initView();
        // The loading state covers the content until the order request in onPageLoad answers.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * 加载布局控件
     */
    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_pay_diamond, null);
        groupRadioGroup = (RadioGroup) view.findViewById(R.id.rg_vip_pay_style);
        zhiPay = (RadioButton) view.findViewById(R.id.rb_recharge_pay_ali);
        wePay = (RadioButton) view.findViewById(R.id.rb_recharge_pay_wei);
        payTextView = (TextView) view.findViewById(R.id.tv_recharge_pay);
        moneyTextView = (TextView) view.findViewById(R.id.tv_recharge_money);
        containerView().addView(view);
    }

    @Override
    protected void onPageLoad() {
        /**
         * 获取订单信息
         */
        addRequestCallToMap("payInfo", UserDataManager.payInfo(UserInfoUtils.getUserID(getPageContext()),
                getIntent().getStringExtra("recordID"), "1", (call, response) -> {
                    // Code 100 means the order came back. Code 101 means there is none and shows
                    // the no-data state. Any other code, or a network failure, shows the failed
                    // state.
                    if (100 == response.code) {
                        info = (PayInfo) response.object;
                        setValue();
                        // Listeners are attached only after info is set, so a click on the pay
                        // button never reaches pay with a null order.
                        initListener();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else if (101 == response.code) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                }, (call, throwable) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        groupRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (zhiPay.getId() == checkedId) {
                    payWay = "2";
                } else if (wePay.getId() == checkedId) {
                    payWay = "3";
                } else {
                    payWay = "1";
                }
            }
        });
        payTextView.setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    private void setValue() {
        // This check happens before initListener attaches the group listener, so it does not
        // update payWay, which relies on its "2" default.
        zhiPay.setChecked(true);
        moneyTextView.setText(info.getPayAmount());
    }

    @Override
    protected void onPswInPutComplete(String psw, PopupWindow payPwPopup) {
        /**显示进度条*/
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.pay_ing, false);
    }

    /**
     * 按钮的点击事件
     *
     * @param v 事件源 确认支付按钮
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_recharge_pay) {
            // A payWay of "1" falls through to the toast that asks the user to pick a payment
            // method.
            if ("3".equals(payWay)) {
                pay("3", "");
            } else if ("2".equals(payWay)) {
                pay("2", "");
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_pay_type);
            }
        }
    }

    /**
     * EventBus delivers this after a third-party SDK reports back. Only success closes the screen;
     * cancel or failure leaves it open for another try.
     */
    @Subscribe
    public void onEventMainThread(Event.ThirdPayEvent event) {
        if (Event.RESULT_SUCCESS == event.getPayResult()) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_success_tip);
            finish();
        } else if (Event.RESULT_CANCEL == event.getPayResult()) {// 取消
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_cancel_tip);
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_failed_tip);
        }
    }

    /**
     * 支付操作
     *
     * @param type ”2”代表支付宝支付，”3“代表微信支付
     */
    private void pay(String type, String payPwText) {
        // A random UUID, Base64-encoded, gives each pay request a fresh nonce string.
        String noceStr = HHSoftEncodeUtils.encodeBase64(UUID.randomUUID().toString());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("pay", UserDataManager.pay(type, noceStr, info.getPayAmount(), "1",
                info.getRechargeSN(), (call, response) -> {
                    // The progress dialog opened above is dismissed first in both the response and
                    // the failure callback, so it does not stay up after the request ends.
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (100 == response.code) {
                        // The type of response.object depends on the channel: a String order for
                        // Alipay, an HHSoftWeChatPayInfo for WeChat. The type captured from the
                        // click picks the cast.
                        if ("2".equals(type)) {
                            HHSoftAlipayTools.getInstance().pay(this, (String) response.object);
                        } else if ("3".equals(type)) {
                            HHSoftWeChatPayInfo wechatPayInfo = (HHSoftWeChatPayInfo) response.object;
                            HHSoftWeChatTools.getInstance().pay(wechatPayInfo);
                        }
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, throwable) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the finished activity stops receiving pay
        // events.
        EventBus.getDefault().unregister(this);
    }

}
