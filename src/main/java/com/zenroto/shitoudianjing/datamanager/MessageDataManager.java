/*
 * Builds the requests for friends, fans and follows, user search, system messages, gifts and
 * friend applications, and sends each through BaseNetworkUtils with a fresh HashMap. List
 * endpoints go through the getRequestForList or postRequestForList helpers with a model class.
 * Actions that only change state use postRequest with no model class. Two naming styles are used
 * for keys: the relation and gift calls send camelCase keys such as userID, while the system
 * message and friend application calls send snake_case keys such as user_id. Each method must keep
 * the style its endpoint expects. The class keeps no state.
 */
package com.zenroto.shitoudianjing.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenroto.shitoudianjing.model.MsgUserRelation;
import com.zenroto.shitoudianjing.model.SystemUserInfo;
import com.zenroto.shitoudianjing.model.viewmodel.FriendInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Description 消息网络请求管理
 */
public class MessageDataManager {

    /**
     * 好友列表
     * @param _userId    当前用户ID
     */
    public static Call<String> userFriendsList( String _userId,
                                                BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                                BiConsumer<Call<String>, Throwable> _throwableConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", _userId);
      // The friend list is fetched with the plain postRequest helper, not a list helper, and with
      // no paging, so the whole response is parsed into a single FriendInfo.
      return BaseNetworkUtils.postRequest(FriendInfo.class, "userfriendslist", params, _consumer, _throwableConsumer);
    }

    /**
     * 用户粉丝列表
     * @param _userId    当前用户ID
     */
    public static  Call<String> fansList(String _userId,String page,String pageSize,
                                         BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                         BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        params.put("userID", _userId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // Fans and follows use the same three keys and the same MsgUserRelation model. They differ
        // only in the endpoint name.
        return BaseNetworkUtils.getRequestForList(MsgUserRelation.class, "fanslist", params, _consumer, _throwableConsumer);
    }

    /**
     * 用户关注列表
     */
    public static  Call<String> followList(String _userId,String page,String pageSize,
                                           BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                           BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        params.put("userID", _userId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        return BaseNetworkUtils.getRequestForList(MsgUserRelation.class, "followlist", params, _consumer, _throwableConsumer);
    }

    /**
     * 用户搜索列表
     * @param _userId    当前用户ID
     */
    public static  Call<String> searchUserList(String _userId,String content, String page,String pageSize,
                                               BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                               BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        params.put("userID", _userId);
        params.put("searchContent", content);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // This shares the "searchuserlist" endpoint with IndexDataManager.getUserSearchList, but
        // parses the items as MsgUserRelation rather than UserInfo.
        return BaseNetworkUtils.postRequestForList(MsgUserRelation.class, "searchuserlist", params, _consumer, _throwableConsumer);
    }

    /**
     * 关注和取消关注接口
     */
    public static Call<String> editMsgUserRelation(String aUserID,String pUserID,String changeType,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                                 BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        params.put("aUserID", aUserID);
        params.put("pUserID", pUserID);
        params.put("changeType", changeType);
        // This is the same request as IndexDataManager.editUserRelation: the same endpoint and the
        // same aUserID, pUserID and changeType keys.
        return BaseNetworkUtils.postRequest("editmsguserrelation", params, _consumer, _throwableConsumer);
    }

    /**
     * 获取系统消息
     */
    public static  Call<String> getSystemMessage(String _userId, String _pageIndex,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                                 BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        // The system message calls use snake_case keys (user_id, page_size, info_id), unlike the
        // camelCase keys of the relation calls above.
        params.put("user_id", _userId);
        // The page size is fixed at 15 and mark is fixed at "2", so callers choose only the page.
        // For example, _pageIndex "3" requests the third page of 15 items.
        params.put("page_size", "15");
        params.put("page", _pageIndex);
        params.put("mark", "2");
      return BaseNetworkUtils.postRequestForList(SystemUserInfo.class, "systemlist", params, _consumer, _throwableConsumer);
    }

    /**
     * 删除一条系统消息
     * @param infoId   要删除的消息ID
     */
    public static Call<String> delOneMsg(String infoId,String _userId,
                                         BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                         BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        // A single message is identified by info_id together with the owner's user_id.
        params.put("info_id", infoId);
        params.put("user_id", _userId);
        return BaseNetworkUtils.postRequest("delsinglesystemusermsg", params, _consumer, _throwableConsumer);
    }

    /**
     * 清空系统消息
     */
    public static Call<String> clearSystemMessage( String _userId,
                                                   BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                                   BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", _userId);
        // Clearing sends only user_id, with no info_id.
        return BaseNetworkUtils.postRequest("/emptysystemusermsg", params, _consumer, _throwableConsumer);
    }

    /**
     * 更新消息状态接口
     */
    public static Call<String> editsystemusermsgstate(String _userId,String infoId,
                                                     BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                                     BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", _userId);
        params.put("info_id", infoId);
        // This marks the message named by info_id as read for this user.
        return BaseNetworkUtils.postRequest("editsystemread", params, _consumer, _throwableConsumer);
    }

    /**
     * 赠送礼物
     */
    public static Call<String> sendGift(String giftSourceTypes, String _userId, String pUserID,
                                        String giftID,String giftNum,String source, String roomID,
                                                   BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                                   BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        // Note how the arguments map to keys: source goes under "sourceType", while
        // giftSourceTypes, the first argument, goes under "giftSourceType". Mixing up these two
        // strings sends the values under the wrong keys.
        params.put("userID", _userId);
        params.put("pUserID", pUserID);
        params.put("giftID", giftID);
        params.put("giftNum", giftNum);
        params.put("sourceType", source);
        params.put("roomID", roomID);
        params.put("giftSourceType", giftSourceTypes);
        return BaseNetworkUtils.postRequest("usergiftgiving", params, _consumer, _throwableConsumer);
    }


    /**
     * 处理好友申请
     */
    public static Call<String> friendApplyOper( String _userId, String applyID,String mark,
                                           BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                           BiConsumer<Call<String>, Throwable> _throwableConsumer){
        Map<String, String> params = new HashMap<>();
        // mark is forwarded unchanged. Whether it accepts or rejects the application is decided by
        // its value, not by anything in this method.
        params.put("apply_id", applyID);
        params.put("user_id", _userId);
        params.put("mark", mark);
        return BaseNetworkUtils.postRequest("updateapplystate", params, _consumer, _throwableConsumer);
    }
}
