/*
 * Builds the request parameter maps for the home screen, room list and user search and follow
 * calls, and hands each one to BaseNetworkUtils with an endpoint name. Each method follows the
 * same path: it copies its string arguments into a fresh HashMap under the server's key names,
 * picks a GET or POST helper and, where a list is expected, a model class. It then returns the
 * Retrofit Call, which the caller can keep in order to cancel the request. The result arrives
 * through the two BiConsumer callbacks: one takes the parsed HHSoftBaseResponse and the other
 * takes a Throwable. The class keeps no state, so calls may be made in any order.
 */
package com.zenroto.shitoudianjing.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenroto.shitoudianjing.model.AdvertInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.model.SkillTypeInfo;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.UserSkillInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Description：首页数据管理
 */
public class IndexDataManager {

    /**
     * 获取首页显示技能分类
     */
    public static Call<String> getIndexClass(BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                             BiConsumer<Call<String>, Throwable> throwableConsumer) {
        // The map is left empty, so the skill type list request carries only the endpoint name
        // "skilltypelist" and no filter.
        Map<String, String> params = new HashMap<>();
        return BaseNetworkUtils.getRequestForList(SkillTypeInfo.class, "skilltypelist", params, consumer, throwableConsumer);
    }

    /**
     * 获取首页广告信息
     */
    public static Call<String> getAdvertList(String moduleId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                             BiConsumer<Call<String>, Throwable> throwableConsumer) {
        Map<String, String> params = new HashMap<>();
        // The module ID goes under the key exactly as spelled here, "moudleID". Changing that
        // string changes what the server receives.
        params.put("moudleID", moduleId);
        return BaseNetworkUtils.getRequestForList(AdvertInfo.class, "advertinfolist", params, consumer, throwableConsumer);
    }

    /**
     * 获取首页推荐列表
     *
     * @param page          页码
     * @param pageSize      一页数据量
     * @param mark          推荐位置
     * @param keyID         分类id
     * @param priceOrder    指定价格
     * @param minAge        最小指定年龄
     * @param maxAge        最大指定年龄
     * @param sex           性别
     */
    public static Call<String> getRecommendList(String page, String pageSize, String mark, String keyID,
                                                String priceOrder, String minAge, String maxAge, String sex,
                                                BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                                BiConsumer<Call<String>, Throwable> throwConsumer) {
        // All eight filters are copied into the map as given, with no defaults, trimming or checks
        // here. For example, page "1" and pageSize "10" become the entries page→"1" and
        // pageSize→"10". Callers that want no filter on a field must choose what value to pass
        // themselves.
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("mark", mark);
        params.put("keyID", keyID);
        params.put("priceOrder", priceOrder);
        params.put("minAge", minAge);
        params.put("maxAge", maxAge);
        params.put("sex", sex);
        // UserSkillInfo is the model class the list response is parsed into, so any change to the
        // fields of that endpoint must match that class.
        return BaseNetworkUtils.getRequestForList(UserSkillInfo.class, "userskillrecommendlist", params, consumer, throwConsumer);
    }

    /**
     * Description： 获取房间列表
     */
    public static Call<String> getRoomList(String page, String pageSize, String keyWords, String labelID, String isHot, String userID,
                                           BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                           BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("keyWords", keyWords);
        params.put("labelID", labelID);
        params.put("isHot", isHot);
        params.put("userID", userID);
        // Rooms are filtered by keyword, label, the isHot flag and user, and the items are parsed
        // as RoomInfo.
        return BaseNetworkUtils.getRequestForList(RoomInfo.class, "roomlist", params, consumer, throwableBiConsumer);
    }

    /**
     * Description：获取用户搜索列表
     */
    public static Call<String> getUserSearchList(String page, String pageSize,String userID, String searchContent,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                                 BiConsumer<Call<String>, Throwable> _throwableConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("userID", userID);
        params.put("searchContent", searchContent);
        // Unlike the other list methods in this class, this one goes through postRequestForList
        // rather than getRequestForList. It uses the same "searchuserlist" endpoint as
        // MessageDataManager.searchUserList, but parses the items as UserInfo instead of
        // MsgUserRelation.
        return BaseNetworkUtils.postRequestForList(UserInfo.class, "searchuserlist", params, _consumer, _throwableConsumer);
    }

    /**
     * Description：关注和取消关注请求
     *
     * @param changeType  操作类型
     */
    public static Call<String> editUserRelation(String aUserId,String pUserId,String changeType,
                                                BiConsumer<Call<String>, HHSoftBaseResponse> _consumer,
                                                BiConsumer<Call<String>, Throwable> _throwableConsumer) {
        // This sends the same three keys to the same "editmsguserrelation" endpoint as
        // MessageDataManager.editMsgUserRelation. Whether it follows or unfollows depends only on
        // the changeType value passed in.
        Map<String, String> params = new HashMap<>();
        params.put("aUserID", aUserId);
        params.put("pUserID", pUserId);
        params.put("changeType", changeType);
        // No model class is passed, so the response is handed to the consumer without a typed
        // object.
        return BaseNetworkUtils.postRequest("editmsguserrelation", params, _consumer, _throwableConsumer);
    }

}
