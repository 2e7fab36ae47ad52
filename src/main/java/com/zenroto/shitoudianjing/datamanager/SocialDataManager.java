/*
 * Wraps the social and voice-room backend endpoints as static request builders. Each method copies
 * its arguments into a new string-keyed parameter map, using the exact key names the server reads,
 * then hands that map, an endpoint name and the caller's success and failure callbacks to
 * BaseNetworkUtils. The helper chosen sets the kind of call: getRequestForList with an item class
 * for list reads, getRequest for single reads, postRequest for changes, and putRequest for room
 * settings. No state is shared between calls. Each method returns the Retrofit Call, so the caller
 * can keep or cancel it.
 */
package com.zenroto.shitoudianjing.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.model.LotteryDrawRecord;
import com.zenroto.shitoudianjing.model.MusicInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.model.RoomLabelInfo;
import com.zenroto.shitoudianjing.model.viewmodel.LotteryDrawInfo;
import com.zenroto.shitoudianjing.model.viewmodel.LuckyResultInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 社交
 */

public class SocialDataManager {

    /**
     * 社交首页分类
     *
     * @return Call<String>
     */
    public static Call<String> getSocialIndexClass(BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        // Label categories take no filter, so an empty map is sent rather than null, and
        // RoomLabelInfo is the item type of the returned list.
        return BaseNetworkUtils.getRequestForList(RoomLabelInfo.class, "roomlabellist", params, onSuccess, onFailure);
    }

    /**
     * 每个场景下的房间列表
     *
     * @return Call<String>
     */
    public static Call<String> getRoomList(String keyWords, int page, String labelID, String ishot, String userID, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("keyWords", keyWords);
        // The int page becomes text by string concatenation, so page 3 is sent as "3"; every
        // parameter value in this class travels as a string.
        params.put("page", page + "");
        // Page size is fixed at 15, the same size getWinPriceList uses; musicList is the only list
        // here whose page size the caller supplies.
        params.put("pageSize", "15");
        params.put("labelID", labelID);
        // The ishot argument goes out under the key isHot, so the key spelling, not the Java
        // parameter name, is what the request carries.
        params.put("isHot", ishot);
        params.put("userID", userID);
        return BaseNetworkUtils.getRequestForList(RoomInfo.class, "roomlist", params, onSuccess, onFailure);
    }

    /**
     * 获取中奖列表
     *
     * @return Call<String>
     */
    public static Call<String> getWinPriceList(int page, String userID, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("pageSize", "15");
        params.put("userID", userID);
        // Each row of the returned page is read as a LotteryDrawRecord.
        return BaseNetworkUtils.getRequestForList(LotteryDrawRecord.class, "lotterydrawrecordlist", params, onSuccess, onFailure);
    }

    /**
     * 创建房间
     *
     * @return Call<String>
     */
    public static Call<String> createRoom(String userId, String roomName, String labelId, String noticeInfo, String coverImg, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("roomName", roomName);
        params.put("labelID", labelId);
        // Parameter names differ from the server keys here: noticeInfo is sent as roomNotice and
        // coverImg as roomCoverImg, so renaming a key changes the request, not just the code.
        params.put("roomNotice", noticeInfo);
        params.put("roomCoverImg", coverImg);

        // Creation is a POST that passes RoomInfo as the result type, while POSTs such as inToRoom
        // call the overload that takes no class.
        return BaseNetworkUtils.postRequest(RoomInfo.class, "addroominfo", params,  onSuccess, onFailure);
    }

    /**
     * 传入roomID进入房间
     *
     * @return Call<String>
     */
    public static Call<String> inToRoom(String userId, String roomId, String isInvisible, String roomPwd, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("roomID", roomId);
        params.put("isInvisible", isInvisible);
        params.put("roomPwd", roomPwd);
        // Entering is a POST to addroommemberinfo; roomPwd and isInvisible are forwarded as given,
        // with no check in this method.
        return BaseNetworkUtils.postRequest("addroommemberinfo", params,  onSuccess, onFailure);
    }

    /**
     * 离开房间
     *
     * @return Call<String>
     */
    public static Call<String> outToRoom(String userId, String roomId, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("roomID", roomId);
        // Leaving sends only the userID and roomID pair, the same keys used to enter, but to a
        // separate edit endpoint.
        return BaseNetworkUtils.postRequest("editroommemberinfo", params, onSuccess, onFailure);
    }
    /**
     * 获取房间信息
     *
     * @return Call<String>
     */
    public static Call<String> getRoomInfo(String roomId, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("roomID", roomId);
        // Reads by room ID alone, unlike getRoomDetails, which also sends the userID and targets a
        // different endpoint.
        return BaseNetworkUtils.getRequest(RoomInfo.class, "roomsetinfo", params, onSuccess, onFailure);
    }

    /**
     * 房间设置和修改
     *
     * @return Call<String>
     */
    public static Call<String> setRoomInfo(String roomId,String editValue, String userId,String mark, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("roomID", roomId);
        params.put("editValue", editValue);
        params.put("userID", userId);
        params.put("mark", mark);

        // This is the only PUT in this class; editValue and mark are forwarded unchanged, so their
        // allowed values are not checked here.
        return BaseNetworkUtils.putRequest("editroominfo", params, onSuccess, onFailure);
    }



    /**
     * 房间成员列表
     *
     * @return Call<String>
     */
    public static Call<String> getRoomMemberList(String roomId, String userId,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("roomID", roomId);
        params.put("userID", userId);
        // Member data is fetched with the single-object getRequest and RoomInfo as the result
        // type, not with getRequestForList.
        return BaseNetworkUtils.getRequest(RoomInfo.class, "roommemberlist", params, onSuccess, onFailure);

    }

    /**
     * 传入roomid获取房间信息
     *
     * @return Call<String>
     */
    public static Call<String> getRoomDetails(String roomId, String userId,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("roomID", roomId);
        params.put("userID", userId);
        return BaseNetworkUtils.getRequest(RoomInfo.class, "roominfo", params, onSuccess, onFailure);
    }

    /**
     * 房间收藏
     *
     * @return Call<String>
     */
    public static Call<String> toFollowRoom(String changeType, String userId, String roomId,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("changeType", changeType);
        params.put("roomID", roomId);
        params.put("userID", userId);
        // changeType is passed through as given; the same key name also appears in setManager,
        // openMusic and addLotteryDrawRecord, each for its own endpoint.
        return BaseNetworkUtils.postRequest("editroomcollectinfo", params, onSuccess, onFailure);

    }

    /**
     * 设置房间成员角色
     *
     * @return Call<String>
     */
    public static Call<String> setManager(String changeType, String userId, String roomId, String puserId, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("changeType", changeType);
        params.put("roomID", roomId);
        params.put("userID", userId);
        // Two user IDs go out, userID and puserID, and the server tells them apart only by key, so
        // swapping the arguments sends a different request.
        params.put("puserID", puserId);

        return BaseNetworkUtils.postRequest("roommembersetadmin", params, onSuccess, onFailure);

    }

    /**
     * 获取礼物列表
     *
     * @return Call<String>
     */
    public static Call<String> getGiftList( String userId,String giftType, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("giftType", giftType);
        // giftType is forwarded as given, and nothing is filtered on this side.
        return BaseNetworkUtils.getRequest(RoomInfo.class, "giftinfolist", params, onSuccess, onFailure);
    }

    /**
     * 获取背包礼物列表
     *
     * @return Call<String>
     */
    public static Call<String> getBackGiftList(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        // Page and size are fixed, so one call asks for the first 100 backpack entries, and
        // callers cannot page beyond them.
        params.put("page", "1");
        params.put("pageSize", "100");
        return BaseNetworkUtils.getRequestForList(GiftInfo.class, "usergiftbacklist", params,  onSuccess, onFailure);
    }

    /**
     * 获取个人当前状态下房间信息
     *
     * @return Call<String>
     */
    public static Call<String> userRoominfo(String userId,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        return BaseNetworkUtils.getRequest(RoomInfo.class, "userroominfo", params, onSuccess, onFailure);
    }

    /**
     * 中奖信息
     *
     * @return Call<String>
     */
    public static Call<String> lotteryDrawInfo(String userId,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        // The result is parsed as LotteryDrawInfo from the viewmodel package, the only use of that
        // type in this class.
        return BaseNetworkUtils.getRequest(LotteryDrawInfo.class, "lotterydrawinfo", params, onSuccess, onFailure);
    }

    /**
     * 音乐列表
     *
     * @return Call<String>
     */
    public static Call<String> musicList(String page, String pageSize, String userId,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        // Unlike the other paged lists, page and pageSize arrive as strings and are sent as they
        // are, so the caller formats them, for example "1" and "20".
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("userID", userId);
        return BaseNetworkUtils.getRequestForList(MusicInfo.class, "musiclist", params, onSuccess, onFailure);
    }


    /**
     * 红包页面
     *
     * @return Call<String>
     */
    public static Call<String> redPackageModel(String userId, String roomId,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("roomID", roomId);
        // Loads the red-packet page for one user in one room, as a GET that passes RoomInfo as the
        // result type.
        return BaseNetworkUtils.getRequest(RoomInfo.class, "redpackagemodel", params, onSuccess, onFailure);

    }


    /**
     * 生成红包
     *
     * @return Call<String>
     */
    public static Call<String> sureRedPackage(String userId, String roomId, String redNum, String totalDiamondsNum, String isExclusive, String userIdStr,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("roomID", roomId);
        params.put("redNum", redNum);
        params.put("totalDiamondsNum", totalDiamondsNum);
        params.put("isExclusive", isExclusive);
        // redNum, totalDiamondsNum, isExclusive and userIDStr are all forwarded as text, with no
        // range or consistency check here, so a count of "0" or a total smaller than the count
        // reaches the server unchanged.
        params.put("userIDStr", userIdStr);
        return BaseNetworkUtils.postRequest(RoomInfo.class, "addredpackagesendinfo", params,  onSuccess, onFailure);

    }

    /**
     * 异步添加抽奖记录
     *
     * @return Call<String>
     */
    public static Call<String> addLotteryDrawRecord(String userId, String changeType, String diamonds,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("changeType", changeType);
        params.put("diamonds", diamonds);
        // The reply of the async draw endpoint is parsed as LuckyResultInfo; diamonds is sent as
        // the exact string the caller gives.
        return BaseNetworkUtils.postRequest(LuckyResultInfo.class, "addlotterydrawrecordasync", params,  onSuccess, onFailure);
    }

    /**
     * 领取红包
     *
     * @return Call<String>
     */
    public static Call<String> redPackageEditBreak(String userId, String redId, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("redID", redId);
        // Claiming sends only the claiming userID and the redID of the packet, with no result
        // class.
        return BaseNetworkUtils.postRequest("redpackageeditbreak", params, onSuccess, onFailure);
    }

    /**
     * 礼物赠送
     *
     * @return Call<String>
     */
    public static Call<String> editUserGiftBack(String backId, String puserIdStr, String number, String roomId,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("backID", backId);
        // Recipients go out under puserIDStr and the count under number; unlike most calls here,
        // no userID key is sent in this request.
        params.put("puserIDStr", puserIdStr);
        params.put("number", number);
        params.put("roomID", roomId);
        return BaseNetworkUtils.postRequest("editusergiftbackinfo", params, onSuccess, onFailure);
    }

    /**
     * 点播
     *
     * @return Call<String>
     */
     public static Call<String> openMusic(String userId, String roomId, String puserId, String changeType,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("roomID", roomId);
        params.put("puserID", puserId);
        params.put("changeType", changeType);
        // Same four-key shape as setManager (userID, roomID, puserID and changeType), but posted
        // to roommembersetmusic.
        return BaseNetworkUtils.postRequest("roommembersetmusic", params,  onSuccess, onFailure);
     }

    /**
     * 上麦下麦
     *
     * @return Call<String>
     */
    public static Call<String> onOrOutWheat(String userId, String roomId, String mikeNum, String mark, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("roomID", roomId);
        params.put("mikeNum", mikeNum);
        params.put("mark", mark);
        // mikeNum and mark go out as given; setHolder is the variant that also names a separate
        // mikeUserID.
        return BaseNetworkUtils.postRequest("usereditmikenum", params,  onSuccess, onFailure);
    }

    /**
     * 用户被抱上下麦
     *
     * @return Call<String>
     */
    public static Call<String> setHolder(String userId, String roomId, String mikeUserId, String mikeNum, String mikeType,  BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onFailure) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("roomID", roomId);
        // mikeUserID is sent alongside userID, so the user moved on or off a seat can differ from
        // userID; mikeType is forwarded unchanged.
        params.put("mikeUserID", mikeUserId);
        params.put("mikeNum", mikeNum);
        params.put("mikeType", mikeType);

        return BaseNetworkUtils.postRequest("editmikenum", params,  onSuccess, onFailure);

    }

}
