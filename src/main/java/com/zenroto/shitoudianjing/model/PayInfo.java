/*
 * Holds a recharge order's serial number, the amount to pay and the diamond count, all as strings
 * passed through unchanged, so amounts must be parsed before any arithmetic.
 */
package com.zenroto.shitoudianjing.model;

public class PayInfo {
    private String rechargeSN;
    private String payAmount;
    private String diamondNum;

    public String getRechargeSN() {
        return rechargeSN;
    }

    public void setRechargeSN(String rechargeSN) {
        this.rechargeSN = rechargeSN;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(String diamondNum) {
        this.diamondNum = diamondNum;
    }
}
