/*
 * Holds one withdrawal record: amount, target account, fees, bank or holder details, and the
 * handling outcome. It also carries the explanation texts and fee fields used for exchange and
 * withdrawal. Every value is a String, and each accessor only stores or returns its field, with no
 * validation and no links between fields.
 */
package com.zenroto.shitoudianjing.model;

/**
 * Describe:提现记录实体类
 */
public class WithdrawalsInfo {

    private String withdrawalsID;// 提现记录ID
    /**
     * An amount kept as text; this class does no decimal parsing or rounding, so callers must
     * handle null and non-numeric values.
     */
    private String withdrawalsAmount;// 提现金额
    private String withdrawalsAccount;// 提现账号
    /**
     * One of two fee fields; serviceCharge is separate. Neither is subtracted from
     * withdrawalsAmount here, so any net figure is computed elsewhere.
     */
    private String presentationFee;// 手续费
    /**
     * Account type and withdrawType are separate fields, and their values are not restricted here.
     */
    private String type;// 账户类型
    private String userID;// 用户ID
    private String addTime;// 添加时间
    /**
     * cardholder and bankName only matter for some account types, but the class doesn't enforce
     * this, so they may be null.
     */
    private String cardholder;// 持卡人
    private String bankName;// 银行名称
    /**
     * dealState is raw text with no mapping in this class. dealStr, paymentFailreason and
     * paymentImg are plain fields, and nothing here ties their presence to any state.
     */
    private String dealState;// 处理状态
    private String dealStr;// 处理说明
    private String paymentFailreason;// 拒绝付款原因
    private String paymentImg;// 打款交易图片
    private String withdrawType;// 提现类型

    /**
     * The fields from here down describe exchange and withdrawal settings rather than a single
     * record, so a record instance may leave them null.
     */
    private String explainContent;// 兑换说明
    private String withDrawContent;// 提现说明
    private String exchangeMoney;// 兑换的钱
    /**
     * Stored independently of presentationFee, and this class gives neither field priority.
     */
    private String serviceCharge;// 手续费

    public String getWithdrawalsID() {
        return withdrawalsID;
    }

    public void setWithdrawalsID(String withdrawalsID) {
        this.withdrawalsID = withdrawalsID;
    }

    public String getWithdrawalsAmount() {
        return withdrawalsAmount;
    }

    public void setWithdrawalsAmount(String withdrawalsAmount) {
        this.withdrawalsAmount = withdrawalsAmount;
    }

    public String getWithdrawalsAccount() {
        return withdrawalsAccount;
    }

    public void setWithdrawalsAccount(String withdrawalsAccount) {
        this.withdrawalsAccount = withdrawalsAccount;
    }

    public String getPresentationFee() {
        return presentationFee;
    }

    public void setPresentationFee(String presentationFee) {
        this.presentationFee = presentationFee;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getDealState() {
        return dealState;
    }

    public void setDealState(String dealState) {
        this.dealState = dealState;
    }

    public String getDealStr() {
        return dealStr;
    }

    public void setDealStr(String dealStr) {
        this.dealStr = dealStr;
    }

    public String getPaymentFailreason() {
        return paymentFailreason;
    }

    public void setPaymentFailreason(String paymentFailreason) {
        this.paymentFailreason = paymentFailreason;
    }

    public String getPaymentImg() {
        return paymentImg;
    }

    public void setPaymentImg(String paymentImg) {
        this.paymentImg = paymentImg;
    }

    public String getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public String getWithDrawContent() {
        return withDrawContent;
    }

    public void setWithDrawContent(String withDrawContent) {
        this.withDrawContent = withDrawContent;
    }

    public String getExchangeMoney() {
        return exchangeMoney;
    }

    public void setExchangeMoney(String exchangeMoney) {
        this.exchangeMoney = exchangeMoney;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }
}
