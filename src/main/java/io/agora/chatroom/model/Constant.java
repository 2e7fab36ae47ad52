/*
 * Reads the current user's id and profile fields from MemberUtil once, when the class is first
 * initialized, and tests whether a given string id belongs to that user.
 */
package io.agora.chatroom.model;

import android.text.TextUtils;

import io.agora.chatroom.util.MemberUtil;

public class Constant {

    public static final int sUserId = MemberUtil.getUserId();
    public static final String sName = MemberUtil.getName();
    public static final String sHeadImg = MemberUtil.getHeadImg();
    public static final String sSex = MemberUtil.getSex();
    public static final String sCharmNum = MemberUtil.getCharmNum();
    public static final String sGradeName = MemberUtil.getGradeName();

    /**
     * Compares as text against the id's decimal form, so a null userId never matches.
     */
    public static boolean isMyself(String userId) {
        return TextUtils.equals(userId, String.valueOf(sUserId));
    }
}
