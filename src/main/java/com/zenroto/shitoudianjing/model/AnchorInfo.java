/*
 * Read-only anchor verification record with identity details, both ID-card images and the review
 * outcome with its rejection reason.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 主播认证信息
 */
public class AnchorInfo {
    private String authID;                        //认证ID
    private String userName;                      //姓名
    private String userTel;                       //电话
    private String idCard;                        //身份证号
    private String frontCard;                     //身份证正面
    private String backCard;                      //身份证反面
    private String auditState;                    //审核状态 1：审核中 2：通过 3：拒绝
    private String noPassReason;                  //未通过原因

    public String getAuthID() {
        return authID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getFrontCard() {
        return frontCard;
    }

    public String getBackCard() {
        return backCard;
    }

    /**
     * Returns the raw string code, so comparisons must use "1", "2" or "3" as strings, not
     * integers.
     */
    public String getAuditState() {
        return auditState;
    }

    public String getNoPassReason() {
        return noPassReason;
    }
}
