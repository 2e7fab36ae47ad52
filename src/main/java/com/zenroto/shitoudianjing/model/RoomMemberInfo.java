/*
 * Read-only room member with identity, avatar and account fields; the role and pretty-number flags
 * are string codes.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 房间成员
 */
public class RoomMemberInfo {
    private String userID;                        //用户ID
    private String nickName;                      //昵称
    private String headImg;                       //头像
    private String sex;                           //性别
    private String userIdentity;                  //身份 0：房主 1：管理员 3：成员
    private String accountID;                     //直播账号
    private String isPretty;                      //是否靓号 1：是

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Codes are strings and the listed set skips 2, so compare exactly with "0", "1" or "3" rather
     * than by numeric range.
     */
    public String getUserIdentity() {
        return userIdentity;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getIsPretty() {
        return isPretty;
    }
}
