/*
 * Holds one user's profile, login, location, wallet, membership, audit and social-count data as a
 * serializable bean in which every non-list field is a String, including numbers, times and
 * "1"/"2"-style flag codes. Each value goes in through a setter and comes back unchanged through a
 * getter, and no method parses, validates or derives anything; unset fields read as null. Nested
 * lists carry related records, including further UserInfo objects, so one instance can describe a
 * single profile or wrap a group of users. Two fields, pUserID and voiceAuthID, are each reached
 * through two accessor pairs, so a write through either name is seen by both.
 */
package com.zenroto.shitoudianjing.model;

import java.io.Serializable;
import java.util.List;

/**
 * 注释：用户信息实体类
 *
 */
public class UserInfo implements Serializable {
    /**
     * Kept as a String like every scalar here, so IDs are compared with equals rather than ==;
     * null until setUserID runs.
     */
    private String userID;                              //用户ID
    private String loginName;                           //账号
    /**
     * Held exactly as set; nothing in this class hashes, masks or clears it, and as a
     * non-transient field it is written out when the object is serialized.
     */
    private String loginPwd;                            //密码
    private String nickName;                            //昵称
    private String headImg;                             //头像
    /**
     * A code string rather than a number or enum, so a check written as "1".equals(getSex()) also
     * copes with the null an unset field returns.
     */
    private String sex;                                 //性别 1：男 2：女
    /**
     * Separate from birthDate further down; neither is copied into the other, so a reader must use
     * whichever one the producer filled.
     */
    private String birthday;                            //生日
    /**
     * Amounts, counts, fees and values from here on are all text; parse before arithmetic, since
     * "5" + "1" concatenates to "51" instead of giving 6.
     */
    private String totalAmount;                         //消费总额
    /**
     * Monthly counters are only stored; nothing here resets them or compares them with a limit.
     */
    private String monthUpdateCount;                    //每月类型相关修改次数
    private String monthNickNameCount;                  //每月昵称修改次数
    /**
     * Stored independently of constellationID; setting one does not look up or change the other.
     */
    private String constellationName;                   //星座名称
    private String registTime;                          //注册时间
    /**
     * Fee rates as text; this class fixes no scale or unit, so whoever parses them must apply one.
     */
    private String userGoldFees;                        //个人金币费率
    private String userDiamondsFees;                    //个人钻石费率
    /**
     * Unlike isInvisibleManager, "1" is the affirmative code here, so a flag check cannot be
     * reused blindly across fields.
     */
    private String isUse;                                //是否使用该账号：1已创建 2没创建
    private String personalAutograph;                    //个人签名
    private String isBeautiful;                   //是否是美颜圈
    /**
     * Reached through two accessor pairs, getpUserID/setpUserID and getPUserID/setPUserID, which
     * all read and write this one field.
     */
    private String pUserID;                              //父亲的账号
    private String accountID;                            //直播账号
    private String consumeGrade;                        //消费等级
    /**
     * Each region level keeps its ID and name in separate fields; no method keeps a pair
     * consistent, so an update must set both.
     */
    private String provinceID;                          //省份ID
    private String provinceName;                        //省份名称
    private String cityID;                              //城市ID
    private String cityName;                            //城市名称
    private String districtID;                          //区域ID
    private String districtName;                        //区域名称
    private String constellationID;                     //星座ID
    private String voiceChargeGoldNum;                  //声音收费金币数
    private String contributionValue;                   //贡献值
    private String charmValue;                     //魅力值
    private String consumeValue;                     //消费值
    private String qrCodeUrl;                           //二维码分享链接
    private String visitorsNum;                         //最近访客查看次数
    /**
     * Stored apart from memberExpireTime; no method checks that the flag and the expiry time
     * agree.
     */
    private String isMember;                           //是否是会员 1：是 2：否
    private String memberExpireTime;                     //会员到期时间
    /**
     * Gold recharge total as text; no code here links it to totalAmount or consumeValue.
     */
    private String rechargeGoldNum;                  //充值数量(已充值零钱)
    private String remarks;                             //备注
    private String isBlack;                             //是否被它拉黑
    private String isVoiceThrough;                      //用户声音是否通过审核
    /**
     * Credential string kept as received, like accessToken and refreshToken; all three are
     * non-transient and go along with serialization.
     */
    private String userRongToken;                        //用户融云Token
    /**
     * Three-state code, unlike the two-valued flags: a test for "3" alone treats both "1" and "2"
     * as not approved.
     */
    private String auditState;                            //审核状态 1：待审核 2：审核不通过 3：审核通过
    private String authID;                               //认证信息ID
    /**
     * Also exposed as getAudioID/setAudioID, which alias this field rather than holding a separate
     * value.
     */
    private String voiceAuthID;                          //声音认证信息ID
    private String isAnchor;                              //是否是主播：1是 2否
    private String age;                                  //年龄
    private String isFirst;                              //是否是第一次登录，第一次登录后就不会有登录赠送信息
    private String gradeName;                            //等级名称
    /**
     * Reversed from most flags here: "2" means yes, so a "1"-means-yes check reused from isMember
     * would invert the answer.
     */
    private String isInvisibleManager;                           //是否是隐身管理员：1否 2是
    private String lastVisitTime;                         //最后上线时间
    /**
     * Has nearly the same note as totalDiamondsNum below but is a separate field with its own
     * accessor pair; neither is derived from the other.
     */
    private String rechargeDiamondsNum;                          //总钻石数量
    /**
     * Stored text; nothing here measures it from voiceUrl, so the two must be set together.
     */
    private String voiceDuration;                         //声音长度
    private String voiceUrl;                             //语音播报
    private String shareTitle;                        //分享标题
    private String shareContent;                     //分享内容
    private String shareUrl;                         //分享链接
    private String accessToken;                     //授权码
    private String refreshToken;                    //刷新token
    private String isBeautifulHorn;                 //是否是美颜圈号
    private String isFollow;                       //是否关注，1.是 2.否
    /**
     * Unannotated amount held as text; this class fixes no sign, unit or link to changeType.
     */
    private String changeAmount;
    private String visitUserID;                 //访问用户ID
    private String changeType;                //变化类型
    private String totalDiamondsNum;        //总钻石数
    /**
     * Same type nested inside itself, so one record can carry other user records; the setter keeps
     * the caller's list reference and the getter hands it back, so changes through either side are
     * shared.
     */
    private List<UserInfo> userList;
    /**
     * Stored count, not kept in step with userList.size(); nothing here updates one from the
     * other.
     */
    private String childCount;             //子级人数
    /**
     * Separate from userGalleryList below; each list has its own accessor pair and neither feeds
     * the other.
     */
    private List<GalleryInfo> galleryList;    //图片列表
    private String parentID;                  //父级ID
    private String layerID;                  //层级ID
    private String regionID;               //地域ID
    private String regionName;             //地域名称
    private String fansCount;              //粉丝数量
    private String followCount;            //关注数量
    private String friendCount;            //好友数量
    private String visitCount;             //访问数量
    private String skillCount;             //技能数量
    private String videoCount;             //视频数量
    private String invitaCount;             //邀请数量
    /**
     * Shares its note with fansCount, as visitUpdateCount does with visitCount, yet each is a
     * separate field set and read on its own.
     */
    private String fansUpdateCount;          //粉丝数量
    private String visitUpdateCount;         //访问数量
    private String giftCount;         //礼物数量
    /**
     * Java serialization of this object also writes every list and its elements, so it fails with
     * NotSerializableException if any list or element is not serializable.
     */
    private List<GiftInfo> giftList;                   //礼物信息
    /**
     * Stored count, not derived from redPackageSendList.size().
     */
    private String redNum;                //红包个数
    private List<RedPackageSendInfo> redPackageSendList;            //红包信息
    private String birthDate;            //生日
    /**
     * Like the other lists, stored and returned by reference, and null until set.
     */
    private List<GalleryInfo> userGalleryList;  //用户图片信息（美颜圈）


    /**
     * Page start as text, so paging math needs Integer.parseInt first, which throws
     * NumberFormatException on null or non-digit input.
     */
    private String startPage;   //排行用起始页

    public String getTotalDiamondsNum() {
        return totalDiamondsNum;
    }

    /**
     * Stores the text without checking that it is numeric; a value such as "abc" is accepted and
     * only fails when some caller parses it.
     */
    public void setTotalDiamondsNum(String totalDiamondsNum) {
        this.totalDiamondsNum = totalDiamondsNum;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * This setter sits apart from its getter getIsVoiceThrough further down; both touch only
     * isVoiceThrough.
     */
    public void setIsVoiceThrough(String isVoiceThrough) {
        this.isVoiceThrough = isVoiceThrough;
    }


    public String getIsBeautiful() {
        return isBeautiful;
    }

    public void setIsBeautiful(String isBeautiful) {
        this.isBeautiful = isBeautiful;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    /**
     * Alias of getVoiceAuthID: returns voiceAuthID, so the two getters always return the same
     * value.
     */
    public String getAudioID() {
        return voiceAuthID;
    }

    /**
     * Writes voiceAuthID, so a later setVoiceAuthID call replaces this value, and the reverse
     * holds too.
     */
    public void setAudioID(String audioID) {
        voiceAuthID = audioID;
    }

    public String getIsVoiceThrough() {
        return isVoiceThrough;
    }

    public List<GalleryInfo> getUserGalleryList() {
        return userGalleryList;
    }

    /**
     * Keeps the given reference without copying; null is accepted and later returned unchanged by
     * the getter.
     */
    public void setUserGalleryList(List<GalleryInfo> userGalleryList) {
        this.userGalleryList = userGalleryList;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getLayerID() {
        return layerID;
    }

    public void setLayerID(String layerID) {
        this.layerID = layerID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getChildCount() {
        return childCount;
    }

    public void setChildCount(String childCount) {
        this.childCount = childCount;
    }

    public String getVisitUserID() {
        return visitUserID;
    }

    public void setVisitUserID(String visitUserID) {
        this.visitUserID = visitUserID;
    }

    /**
     * Returns the text exactly as set, for example "12.50"; no rounding, formatting or parsing
     * happens here.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public List<GalleryInfo> getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(List<GalleryInfo> galleryList) {
        this.galleryList = galleryList;
    }

    public List<GiftInfo> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftInfo> giftList) {
        this.giftList = giftList;
    }

    public String getRedNum() {
        return redNum;
    }

    public void setRedNum(String redNum) {
        this.redNum = redNum;
    }

    public List<RedPackageSendInfo> getRedPackageSendList() {
        return redPackageSendList;
    }

    public void setRedPackageSendList(List<RedPackageSendInfo> redPackageSendList) {
        this.redPackageSendList = redPackageSendList;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's contents; null when
     * never set.
     */
    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

    public String getSkillCount() {
        return skillCount;
    }

    public void setSkillCount(String skillCount) {
        this.skillCount = skillCount;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getInvitaCount() {
        return invitaCount;
    }

    public void setInvitaCount(String invitaCount) {
        this.invitaCount = invitaCount;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public String getFansUpdateCount() {
        return fansUpdateCount;
    }

    public void setFansUpdateCount(String fansUpdateCount) {
        this.fansUpdateCount = fansUpdateCount;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getVisitUpdateCount() {
        return visitUpdateCount;
    }

    public void setVisitUpdateCount(String visitUpdateCount) {
        this.visitUpdateCount = visitUpdateCount;
    }

    public String getIsBeautifulHorn() {
        return isBeautifulHorn;
    }

    public void setIsBeautifulHorn(String isBeautifulHorn) {
        this.isBeautifulHorn = isBeautifulHorn;
    }

    /**
     * Lower-case-p getter for pUserID; getPUserID returns the same field.
     */
    public String getpUserID() {
        return pUserID;
    }

    /**
     * Same effect as setPUserID, so the last call of either wins: setpUserID("7") then
     * setPUserID("9") makes both getters return "9".
     */
    public void setpUserID(String pUserID) {
        this.pUserID = pUserID;
    }

    public String getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(String friendCount) {
        this.friendCount = friendCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Accepts any string, including null or empty; no format is enforced.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * Returns the stored password text as is; there is no masked form.
     */
    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * Returns the raw code or null; no default such as "1" is substituted.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMonthUpdateCount() {
        return monthUpdateCount;
    }

    public void setMonthUpdateCount(String monthUpdateCount) {
        this.monthUpdateCount = monthUpdateCount;
    }

    public String getMonthNickNameCount() {
        return monthNickNameCount;
    }

    public void setMonthNickNameCount(String monthNickNameCount) {
        this.monthNickNameCount = monthNickNameCount;
    }

    public String getConstellationName() {
        return constellationName;
    }

    public void setConstellationName(String constellationName) {
        this.constellationName = constellationName;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public String getUserDiamondsFees() {
        return userDiamondsFees;
    }

    public void setUserDiamondsFees(String userDiamondsFees) {
        this.userDiamondsFees = userDiamondsFees;
    }

    public String getUserGoldFees() {
        return userGoldFees;
    }

    public void setUserGoldFees(String userGoldFees) {
        this.userGoldFees = userGoldFees;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    /**
     * Second getter for pUserID, interchangeable with getpUserID.
     */
    public String getPUserID() {
        return pUserID;
    }

    public void setPUserID(String pUserID) {
        this.pUserID = pUserID;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getConsumeGrade() {
        return consumeGrade;
    }

    public void setConsumeGrade(String consumeGrade) {
        this.consumeGrade = consumeGrade;
    }

    public String getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictID() {
        return districtID;
    }

    public void setDistrictID(String districtID) {
        this.districtID = districtID;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getPersonalAutograph() {
        return personalAutograph;
    }

    public void setPersonalAutograph(String personalAutograph) {
        this.personalAutograph = personalAutograph;
    }

    public String getConstellationID() {
        return constellationID;
    }

    public void setConstellationID(String constellationID) {
        this.constellationID = constellationID;
    }

    public String getVoiceChargeGoldNum() {
        return voiceChargeGoldNum;
    }

    public void setVoiceChargeGoldNum(String voiceChargeGoldNum) {
        this.voiceChargeGoldNum = voiceChargeGoldNum;
    }

    public String getConsumeValue() {
        return consumeValue;
    }

    public void setConsumeValue(String consumeValue) {
        this.consumeValue = consumeValue;
    }

    public String getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(String charmValue) {
        this.charmValue = charmValue;
    }

    public String getVisitorsNum() {
        return visitorsNum;
    }

    public void setVisitorsNum(String visitorsNum) {
        this.visitorsNum = visitorsNum;
    }

    /**
     * Raw "1"/"2" code or null; null is neither yes nor no, so "1".equals(...) treats an unset
     * value as not a member.
     */
    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getMemberExpireTime() {
        return memberExpireTime;
    }

    public void setMemberExpireTime(String memberExpireTime) {
        this.memberExpireTime = memberExpireTime;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getRechargeGoldNum() {
        return rechargeGoldNum;
    }

    public void setRechargeGoldNum(String rechargeGoldNum) {
        this.rechargeGoldNum = rechargeGoldNum;
    }

    public String getRechargeDiamondsNum() {
        return rechargeDiamondsNum;
    }

    public void setRechargeDiamondsNum(String rechargeDiamondsNum) {
        this.rechargeDiamondsNum = rechargeDiamondsNum;
    }

    public String getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(String lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Returns the reversed code, where "2" means yes.
     */
    public String getIsInvisibleManager() {
        return isInvisibleManager;
    }

    public void setIsInvisibleManager(String isInvisibleManager) {
        this.isInvisibleManager = isInvisibleManager;
    }

    public String getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(String isAnchor) {
        this.isAnchor = isAnchor;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getContributionValue() {
        return contributionValue;
    }

    public void setContributionValue(String contributionValue) {
        this.contributionValue = contributionValue;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAuthID() {
        return authID;
    }

    public void setAuthID(String authID) {
        this.authID = authID;
    }

    /**
     * Raw three-state code; no mapping to a boolean happens here.
     */
    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    /**
     * Same value as getAudioID, since both read voiceAuthID.
     */
    public String getVoiceAuthID() {
        return voiceAuthID;
    }

    public void setVoiceAuthID(String voiceAuthID) {
        this.voiceAuthID = voiceAuthID;
    }

    public String getUserRongToken() {
        return userRongToken;
    }

    public void setUserRongToken(String userRongToken) {
        this.userRongToken = userRongToken;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    /**
     * Returned as stored text; callers parse it before computing offsets.
     */
    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }
}
