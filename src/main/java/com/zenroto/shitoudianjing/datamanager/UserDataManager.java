/*
 * Wraps user-facing server calls as static methods. Each method fills a new string-to-string
 * parameter map and passes it to a BaseNetworkUtils get, post, put, list or file-upload helper,
 * together with an endpoint name, a response consumer and an error consumer. It then returns the
 * Retrofit Call<String> that the helper gives back. Most methods hand the response straight to the
 * caller's consumer. userUploadImgMultipleSheets, pay and upLoadFileMultipleSheets wrap the
 * consumer in a lambda that reads the raw result first, and the upload method also chains a
 * scanImage request. The class has no fields, so calls share no state and need no set order.
 */
package com.zenroto.shitoudianjing.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatPayInfo;
import com.vector.update_app.HHEncryptUtils;
import com.zenroto.shitoudianjing.model.AnchorInfo;
import com.zenroto.shitoudianjing.model.AudioApplyInfo;
import com.zenroto.shitoudianjing.model.CancelAccountInfo;
import com.zenroto.shitoudianjing.model.CustomInfo;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.model.GiftInfo;
import com.zenroto.shitoudianjing.model.GoldChangeRecord;
import com.zenroto.shitoudianjing.model.MsgUserRelation;
import com.zenroto.shitoudianjing.model.PayInfo;
import com.zenroto.shitoudianjing.model.RechargeInfo;
import com.zenroto.shitoudianjing.model.RechargeRecordInfo;
import com.zenroto.shitoudianjing.model.RegionInfo;
import com.zenroto.shitoudianjing.model.ReportTypeInfo;
import com.zenroto.shitoudianjing.model.RoomInfo;
import com.zenroto.shitoudianjing.model.SignRecordInfo;
import com.zenroto.shitoudianjing.model.SkillOrderInfo;
import com.zenroto.shitoudianjing.model.SkillTypeInfo;
import com.zenroto.shitoudianjing.model.SkillUnitInfo;
import com.zenroto.shitoudianjing.model.UseHelperAllInfo;
import com.zenroto.shitoudianjing.model.UserAccountInfo;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.model.UserInfoLook;
import com.zenroto.shitoudianjing.model.UserMemberInfo;
import com.zenroto.shitoudianjing.model.UserPackageAllInfo;
import com.zenroto.shitoudianjing.model.UserSimpleInfo;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.model.UserVideoInfo;
import com.zenroto.shitoudianjing.model.WithdrawalsInfo;
import com.zenroto.shitoudianjing.model.viewmodel.GoodsInfo;
import com.zenroto.shitoudianjing.model.viewmodel.ShoppingMallInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 用户模块网络请求类
 *
 */
public class UserDataManager {
	/**
	 * 用户模块--登出请求
	 * @param userId 当前用户id
	 * @return 返回异步任务
	 */
		public static Call<String> userLogout(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
			// A new HashMap is built on every call, so parameters from one request never carry
			// over into the next; the key spelling, here "userID", is exactly what goes into the
			// request.
			Map<String, String> params = new HashMap<>();
			params.put("userID", userId);
			// This overload of postRequest takes no model class, unlike getUserInfo below, which
			// passes UserInfo.class to the same helper family; the consumer receives the base
			// response either way.
			return BaseNetworkUtils.postRequest("userlogout", params, consumer, errorConsumer);
		}

	/**
	 * 获取用户信息（简版）
	 * @param userId 当前用户id
	 * @return 返回异步任务
	 */
		public static Call<String> getSimpleUserInfo(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
			// getSimpleUserInfo and userSimpleInfo further down both target "simpleuserinfo", but
			// this one sends the id under "userID" with no model class, while userSimpleInfo sends
			// "user_id" with UserSimpleInfo.class, so the two are not interchangeable.
			Map<String, String> params = new HashMap<>();
			params.put("userID", userId);
			return BaseNetworkUtils.postRequest("simpleuserinfo", params, consumer, errorConsumer);
		}

	/**
	 * 获取用户信息（完整版）
	 * @param userId 当前用户id
	 * @return 返回异步任务
	 */
	public static Call<String> getUserInfo(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// Passing UserInfo.class tells the helper which model type goes with the "usercenter"
		// response; swapping the class changes what the consumer can read from the response
		// object.
		return BaseNetworkUtils.postRequest(UserInfo.class, "usercenter", params, consumer, errorConsumer);
	}

	/**
	 * 删除用户的图片
	 * @param galleryId 图片ID
	 * @return 返回异步任务
	 */
	public static Call<String> deletePicture(String galleryId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("galleryID", galleryId);
		// Deletion goes through the put helper rather than a post or get, and only the gallery id
		// is sent, so no user id travels with this request.
		return BaseNetworkUtils.putRequest("deluserimggalleryinfo", params, consumer, errorConsumer);
	}

	/**
	 * 意见反馈
	 * @param userId 当前用户id
	 * @param content 内容
	 * @param type 类型
	 * @param telPhone 手机号
	 * @param imgStr 图像地址
	 * @return 返回异步任务
	 */
	public static Call<String> feedbackInfo(String userId, String content
			, String type, String telPhone, String imgStr, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// The feedback keys use snake_case ("user_id", "feed_back_content") while most other
		// methods here use camelCase such as "userID"; each endpoint's own key set must be kept as
		// written.
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		params.put("feed_back_content", content);
		params.put("feed_back_type", type);
		params.put("tel_phone", telPhone);
		// /public/uploadimgmultiplesheets接口获取到的图片地址列表（最多5张图片），多图片地址之间用半角逗号分隔。
		params.put("feedBackImgStr", imgStr);
		// All five values go into the map as given, including null, since HashMap accepts null
		// values; whether a null or empty image string is acceptable is left to the caller and the
		// server.
		return BaseNetworkUtils.postRequest("addfeedbackinfo", params, consumer, errorConsumer);
	}
	/**
	 * 编辑用户基本信息--异步响应修改(完善资料)
	 * @return 返回异步任务
	 */
		public static Call<String> editUserinfoasync(String userId, String nickName, String sex, String headImg, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
			// The nickname, sex and head image are sent together, and the response is typed with
			// UserInfo.class, so a caller can refresh its cached profile from the reply.
			Map<String, String> params = new HashMap<>();
			params.put("userID", userId);
			params.put("nickName", nickName);
			params.put("sex", sex);
			params.put("headImg", headImg);
			return BaseNetworkUtils.postRequest(UserInfo.class, "edituserinfoasync", params, consumer, errorConsumer);
		}

	/**
	 * 编辑用户登录密码
	 * @return 返回异步任务
	 */
		public static Call<String> editUserLoginpwd(String userId, String loginPwd, String loginPwdNew, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
			// Each password is passed through HHEncryptUtils.encodeMD5_32 twice, with the first
			// digest fed into the second, so the request never carries the text the user typed.
			// Any other client that changes or checks this password must apply the same two
			// passes, or the values will not match.
			Map<String, String> params = new HashMap<>();
			params.put("userID", userId);
			//密码经过两次加密
			params.put("loginPwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(loginPwd)));
			params.put("loginPwdNew", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(loginPwdNew)));
			// Sent with the put helper; only the two digests and the user id go out, and no
			// verification code is part of a login-password change.
			return BaseNetworkUtils.putRequest("edituserloginpwd", params, consumer, errorConsumer);
		}

	/**
	 * 编辑用户支付密码
	 * @return 返回异步任务
	 */
		public static Call<String> editUserPaypwd(String userId, String loginPwd, String payPwd, String verifyCode, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
			// The login password gets the same two-pass encodeMD5_32 treatment as in
			// editUserLoginpwd, as does the new pay password, while verifyCode goes out unchanged.
			Map<String, String> params = new HashMap<>();
			params.put("userID", userId);
			//密码经过两次加密
			params.put("loginPwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(loginPwd)));
			params.put("payPwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(payPwd)));
			params.put("verifyCode", verifyCode);
			return BaseNetworkUtils.putRequest("edituserpaypwd", params, consumer, errorConsumer);
		}
		/**
		 * Uploads the chosen images, then sends their large-image URLs to scanImage before
		 * reporting. On the success path the caller's consumer therefore runs only after two
		 * server round trips. The consumer gets either the upload response carrying the parsed
		 * list, or the scan response when the scan code is not 100.
		 */
		public static Call<String> userUploadImgMultipleSheets(String sourceType, List<GalleryUploadImageInfo> imageUrlList, BiConsumer<Call<String>, HHSoftBaseResponse<List<GalleryUploadImageInfo>>> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
			Map<String, String> params = new HashMap<>();
			// source_type is the only plain form field; the images themselves travel in the
			// separate map passed to postRequestWithFile.
			params.put("source_type", sourceType);
			// LinkedHashMap keeps insertion order, so the img_N entries reach the upload helper in
			// the same order as the input list; a plain HashMap could shuffle them.
			Map<String, String> map = new LinkedHashMap<>();
			for (int i = 0; i < imageUrlList.size(); i++) {
				// Entries whose thumbImage is the literal "add" are skipped, so a list that ends
				// with a picker placeholder uploads only the real images.
				if (!"add".equals(imageUrlList.get(i).thumbImage())) {
					// The key number comes from the original list index, not a count of kept
					// entries. For [a, "add", b] the keys are img_1 and img_3; for [a, b, "add"]
					// they are img_1 and img_2.
					map.put("img_" + (i + 1), imageUrlList.get(i).thumbImage());
				}
			}
			return BaseNetworkUtils.postRequestWithFile("useruploadimgmultiplesheets"
					, params, map, (call, info) -> {
						// The list is created before the code check, so the consumer always gets a
						// non-null list in info.object: a filled one after a passing scan, or an
						// empty one when the upload code is not 100.
						List<GalleryUploadImageInfo> list = new ArrayList<>();
						// Only a response code of 100 leads to parsing and the scan; any other
						// code skips both and goes straight to the else branch.
						if (100 == info.code) {
							StringBuilder sb = new StringBuilder();
							// new JSONArray throws if info.result is not JSON array text. Because
							// RxJava's BiConsumer.accept may throw, that exception leaves this
							// lambda instead of reaching the consumer here.
							JSONArray array = new JSONArray(info.result);
							for (int i = 0; i < array.length(); i++) {
								GalleryUploadImageInfo model = new GalleryUploadImageInfo();
								// Every entry built from the upload reply gets the gallery id "1",
								// whatever the server returned.
								model.setGalleryId("1");
								// optString returns an empty string when a key is missing, so a
								// reply without thumbImgUrl, bigImgUrl or sourceImgUrl leaves that
								// field empty instead of throwing.
								model.setThumbImage(array.optJSONObject(i).optString("thumbImgUrl"));
								model.setBigImage(array.optJSONObject(i).optString("bigImgUrl"));
								model.setSourceImage(array.optJSONObject(i).optString("sourceImgUrl"));
								list.add(model);
								// Only the large-image URL of each entry is collected for the
								// scan, with a comma after each. Two images give "u1,u2," before
								// trimming.
								sb.append(model.bigImage());
								sb.append(",");
							}
							// Removes the trailing comma, so "u1,u2," becomes "u1,u2". An empty
							// reply array leaves the builder empty, this step is skipped, and
							// scanImage is still called with an empty string.
							if (sb.length() > 0) {
								sb.deleteCharAt(sb.length() - 1);
							}
							// 上传成功后再检测图片，检测通过才返回图片列表
							scanImage(sb.toString(), (call1, scanResponse) -> {
								// A scan code of 100 attaches the parsed list to the upload
								// response and passes the upload call to the consumer.
								if (100 == scanResponse.code) {
									info.object = list;
									consumer.accept(call, info);
								} else {
									// A failed scan forwards the scan call and scanResponse, whose
									// object this code never sets. Callers must check the code to
									// tell a rejected scan from a finished upload, because both
									// arrive through the same consumer.
									consumer.accept(call1, scanResponse);
								}
							}, (call1, throwable) -> errorConsumer.accept(call1, throwable));
						} else {
							// A non-100 upload still calls the consumer, with the empty list
							// attached, so the caller always gets an answer.
							info.object = list;
							consumer.accept(call, info);
						}
					}, errorConsumer);
		}
	/**
	 * 修改数据
	 * @return 返回异步任务
	 */
		public static Call<String> modifyInfo(String changeType, String provinceId, String editValue, String cityId, String districtId, String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
			// All six keys are put on every call whatever changeType says, so values for fields
			// not being changed still go out, as null if the caller passes null.
			Map<String, String> params = new HashMap<>();
			params.put("changeType", changeType);
			params.put("editValue", editValue);
			params.put("provinceID", provinceId);
			params.put("cityID", cityId);
			params.put("districtID", districtId);
			params.put("userID", userId);
			// One "useredit" endpoint serves every kind of change; changeType is what tells the
			// server which of editValue or the region ids to apply.
			return BaseNetworkUtils.postRequest("useredit", params, consumer, errorConsumer);
		}

	/**
	 * 获取商城列表 商城列表-头像框 商城列表-推荐坐骑
	 * @param userId 用户ID
	 * @param page   页数
	 * @param changeType "1":商城列表 "2":推荐坐骑 "3":推荐头像框
	 * @return 返回异步任务
	 */
	public static Call<String> getShoppingMall(String userId,int page, String changeType, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// The int page is turned into text by string concatenation, so page 2 is sent as "2".
		params.put("page", page + "");
		// The page size is fixed at "15" here, as in getUserCollectionList, getUserExtensionList,
		// getRedEnvelopesList and getRechargeList; other list methods below take pageSize from the
		// caller.
		params.put("pageSize", "15");
		params.put("changeType", changeType);
		return BaseNetworkUtils.postRequest(ShoppingMallInfo.class, "goodslist", params, consumer, errorConsumer);
	}

	/**
	 * 获取使用说明列表
	 */
	public static Call<String> getHelpList(BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// An empty map is sent because the help list takes no parameters; the map is still passed
		// because the helper requires one.
		Map<String, String> params = new HashMap<>();
		return BaseNetworkUtils.postRequest(UseHelperAllInfo.class, "helperlist", params, consumer, errorConsumer);
	}

	/** 获商品列表详情
	 * @param goodsId 商品ID
	 * @param userId 用户ID
	 * @return 异步任务
	 */
	public static Call<String> goodsInfo(String goodsId, String  userId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("goodsID", goodsId);
		// Sent with the get helper, unlike the post used by getShoppingMall for the list, and
		// typed with GoodsInfo.class.
		return BaseNetworkUtils.getRequest(GoodsInfo.class, "goodsinfo", params, consumer, errorConsumer);
	}

	/**
	 * 根据手机号发送验证码
	 */
	public static Call<String> verifyCodeByPhone(String  tel, String verifyCodeType, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// The phone and code type use snake_case keys; verifyCodeType picks which verification
		// flow the code is for, such as a pay-password change that later sends verifyCode.
		params.put("user_tel", tel);
		params.put("verify_code_type", verifyCodeType);
		return BaseNetworkUtils.postRequest("verifycodebytel", params, consumer, errorConsumer);
	}

	/**
	 * 获取收藏房间列表
	 */
	public static Call<String> getUserCollectionList(String userId,int page, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page + "");
		params.put("pageSize", "15");
		// The "ForList" get helper is used with RoomInfo.class, which matches a paged list of
		// rooms.
		return BaseNetworkUtils.getRequestForList(RoomInfo.class, "roomcollectlist", params, consumer, errorConsumer);
	}

	/**
	 * 获取推广列表
	 */
	public static Call<String> getUserExtensionList(String userId,int page
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page + "");
		params.put("pageSize", "15");
		// Although this returns a paged invitation list, it uses the single-object getRequest with
		// UserInfo.class, not the ForList variant.
		return BaseNetworkUtils.getRequest(UserInfo.class, "userinvitationlist", params, consumer, errorConsumer);
	}

	/**
	 * 获取红包列表
	 */
	public static Call<String> getRedEnvelopesList(String type,String userId,int page
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page + "");
		params.put("pageSize", "15");
		String url;
		// Only the exact string "1" selects the received-packet endpoint. Any other value,
		// including null, falls through to the sent list, so "2" and "0" behave the same.
		if ("1".equals(type)) {
			url = "redpackagelist";
		} else {
			url = "redpackagesendlist";//红包发送列表
		}
		// Both endpoints share the same parameters and model class; only the url differs between
		// the two branches.
		return BaseNetworkUtils.getRequest(UserInfo.class, url, params, consumer, errorConsumer);
	}

	/**
	 * 兑换/购买
	 * @param priceTimeID 商品ID
	 * @param pUserID 自己的账号
	 * @param changeType 1段时间 2永久 3商品
	 * @return 异步任务
	 */
	public static Call<String> toBuy(String userId, String  priceTimeID, String  pUserID
			,String changeType, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// changeType must agree with priceTimeID ("1" for a timed price, "2" permanent, "3"
		// goods); pUserID is sent separately from userID, so the account receiving the goods can
		// differ from the one paying.
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("priceTimeID", priceTimeID);
		params.put("pUserID", pUserID);
		params.put("changeType", changeType);
		return BaseNetworkUtils.postRequest("userexchangegoods", params, consumer, errorConsumer);
	}

	/**
	 * 获取充值列表
	 * @param page 页码
	 * @param changeType "1":充值中心列表 "2":Vip充值列表
	 * @return 异步任务
	 */
	public static Call<String> getRechargeList(int page, String changeType
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// Page text comes from the int as in getShoppingMall, and the page size is fixed at "15".
		Map<String, String> params = new HashMap<>();
		params.put("page", page + "");
		params.put("changeType", changeType);
		params.put("pageSize", "15");
		return BaseNetworkUtils.getRequestForList(RechargeInfo.class, "rechargeoptionslist", params, consumer, errorConsumer);
	}

	/**获取用户个人资料
	 * @param userId 当前用户id
	 * @return 异步任务
	 */
	public static Call<String> userInfo(String userId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// Uses the get helper on "userpersondata", so it differs from getUserInfo's post to
		// "usercenter" even though both send just the user id under "userID".
		return BaseNetworkUtils.getRequest(UserInfo.class, "userpersondata", params, consumer, errorConsumer);
	}

	//个人中心-编辑资料-星座列表
	public static Call<String> userPersonalInfoConstellation(BiConsumer<Call<String>, HHSoftBaseResponse> consumer
		, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// No parameters are needed for the constellation list; the empty map satisfies the helper.
		Map<String, String> params = new HashMap<>();
		// The constellation entries are typed with UserInfo.class via the ForList helper.
		return BaseNetworkUtils.getRequestForList(UserInfo.class, "constellationlist", params, consumer, errorConsumer);
	}

	/**
	 * 谁看过我列表
	 * @param userId 用户ID
	 * @param page   页数
	 * @param pageSize  分页条数
	 * @return 异步任务
	 */
	public static Call<String> whoLookMeList(String userId,int page,int pageSize, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// Unlike getShoppingMall, pageSize comes from the caller here and is turned into text the
		// same way as page, so (1, 20) sends "1" and "20".
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		return BaseNetworkUtils.getRequest(UserInfoLook.class, "visitorlookmelist", params, consumer, errorConsumer);
	}

	/**
	 * 我查看过列表
	 * @param userId 用户ID
	 * @param page   页数
	 * @param pageSize  分页条数
	 * @return 异步任务
	 */
	public static Call<String> meLookWhoList(String userId,int page,int pageSize, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page + "");
		params.put("pageSize", pageSize + "");
		// Same parameters and model class as whoLookMeList; only the endpoint differs, which flips
		// the direction of the visitor list.
		return BaseNetworkUtils.getRequest(UserInfoLook.class, "visitormelooklist", params, consumer, errorConsumer);
	}

	/**
	 * 获取用户装扮
	 * @param userId 用户ID
	 * @param changeType 1=全部 2:进场特效 3:头像框 4:坐骑
	 * @return 返回异步任务
	 */
	public static Call<String> userPackage(String userId, String changeType
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("changeType", changeType);
		// Sent as a post with UserPackageAllInfo.class; changeType "1" asks for all items and "2"
		// to "4" narrow to one category.
		return BaseNetworkUtils.postRequest(UserPackageAllInfo.class, "usergoodspackgelist", params, consumer, errorConsumer);
	}

	/**
	 * 获取地区列表
	 * @param parentId 父级id，首次获取时为0
	 * @param layerId 层级：1=省；2=市；3=区；
	 * @return 返回异步任务
	 */
	public static Call<String> getAreaList(String parentId, int layerId , BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// The first request for provinces uses parentId "0" with layerId 1. Cities then use a
		// province id with layerId 2, and districts use a city id with layerId 3.
		params.put("pid", parentId);
		params.put("layer_id", layerId + "");
		// The region list uses the post ForList helper, while most list reads in this class use
		// the get variants.
		return BaseNetworkUtils.postRequestForList(RegionInfo.class, "regionlist", params, consumer, errorConsumer);
	}

	/**
	 * 获取用户名片信息（完整版）
	 * @param userId 当前用户id
	 * @param pUserId 目标用户id
	 * @return 返回异步任务
	 */
	public static Call<String> getCardInfo(String userId,String pUserId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// The target id goes under "puserID" with a lower-case u, while editRemark and
		// userAddressInfoModelAsync use "pUserID"; each key is kept as that endpoint expects.
		params.put("puserID", pUserId);
		return BaseNetworkUtils.getRequest(UserInfo.class, "userdata", params, consumer, errorConsumer);
	}

	/**获取支付信息
	 * @param userId 用户ID
	 * @param rechargeSetId 充值设置ID
	 * @param phoneType 设备类型：1=安卓；2=IOS；
	 * @return 异步任务
	 */
	public static Call<String> payInfo(String userId,String  rechargeSetId,String  phoneType
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// rechargeSetID picks a recharge option; its ids come from the list returned by
		// getRechargeList.
		params.put("rechargeSetID", rechargeSetId);
		params.put("phoneType", phoneType);
		// The reply is typed with PayInfo.class, so the consumer receives the order data that is
		// later passed to pay, such as its order number and amount.
		return BaseNetworkUtils.postRequest(PayInfo.class, "userrecharge", params, consumer, errorConsumer);
	}
	/**
	 * @param payType 支付类型 1 余额支付 2 支付宝 3 微信
	 * @param signData 验签数据，余额支付的时候有值,不涉及验签的不需要传
	 * @param payAmount 支付金额
	 * @param payMark 支付说明
	 * @param orderSn 订单号
	 */
	public static Call<String> pay(String payType, String signData, String payAmount, String payMark, String orderSn
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// Keys mix snake_case and camelCase ("order_sn" next to "signData"); signData may be null
		// for non-balance payments, and HashMap stores that null as given.
		Map<String, String> params = new HashMap<>();
		params.put("order_sn", orderSn);
		params.put("pay_type", payType);
		params.put("pay_mark", payMark);
		params.put("signData", signData);
		params.put("pay_amount", payAmount);

		// The caller's consumer is wrapped so the raw result can be turned into a payment object
		// first; the wrapper calls the consumer exactly once whatever the code.
		return BaseNetworkUtils.postRequest("hybridpaycashier", params, (call, info) -> {
			// Parsing happens only for code 100; with any other code info.object is left as the
			// helper set it.
			if (100 == info.code) {
				// Payment type "2" takes the alipay_result value out of the result with
				// JsonParse.getParamInfo. Type "3" builds a WeChat object. Any other type, such as
				// balance payment "1", sets no object.
				if ("2".equals(payType)) {
					//支付宝
					info.object = JsonParse.getParamInfo(info.result, "alipay_result");
				} else if ("3".equals(payType)) {
					//微信支付
					HHSoftWeChatPayInfo weChatPayInfo = new HHSoftWeChatPayInfo();
					// new JSONObject throws on text that is not a JSON object. The exception
					// leaves the lambda, and the consumer is not reached for that response.
					JSONObject object = new JSONObject(info.result);
					// Each of the seven fields is read with optString, so a missing key becomes an
					// empty string in the pay object and not an exception.
					weChatPayInfo.setAppid(object.optString("appid"));
					weChatPayInfo.setNoncestr(object.optString("noncestr"));
					weChatPayInfo.setPackageValue(object.optString("packageValue"));
					weChatPayInfo.setPartnerid(object.optString("partnerid"));
					weChatPayInfo.setPrepayid(object.optString("prepayid"));
					weChatPayInfo.setSign(object.optString("sign"));
					weChatPayInfo.setTimestamp(object.optString("timestamp"));
					// The consumer gets the filled HHSoftWeChatPayInfo as info.object, ready for
					// the WeChat pay request.
					info.object = weChatPayInfo;
				}
			}
			// Called for every code and every payment type, so the caller must check info.code
			// before using info.object.
			consumer.accept(call, info);
		}, errorConsumer);
	}

	/**
	 * 条款说明接口 获取地址
	 * @param explainId 地址ID
	 * @return 返回异步任务 1 注册及登陆_关于登陆问题，2 加V_充值说明。3 加V_注册协议
	 */
	public static Call<String> getExplainSettingUrl(String explainId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// explainId picks which terms page URL the server returns, for example "2" for the
		// recharge explanation.
		params.put("explain_id", explainId);
		return BaseNetworkUtils.postRequest("explainsettingurl", params, consumer, errorConsumer);
	}

	/**
	 * 获取开屏数据
	 * @param type 类型:1=安卓；2=IOS
	 * @param timeStamp 最后一次时间戳
	 * @return 返回异步任务
	 */
	public static Call<String> getSplashImage(String type, String timeStamp
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// timeStamp is the time of the last splash fetch, so the server can tell whether newer
		// content exists.
		params.put("type", type);
		params.put("time_stamp", timeStamp);
		// Typed with UserInfo.class even though the data is splash content; the consumer reads it
		// through that model.
		return BaseNetworkUtils.postRequest(UserInfo.class, "startpage", params, consumer, errorConsumer);
	}

	/**
	 * @param userId 用户ID
	 * @param cpUserId CP的用户ID
	 */
	public static Call<String> getCpQuest(String userId,String cpUserId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// cpUserID names the user being asked to form the pair; userID is the one asking.
		params.put("cpUserID", cpUserId);
		return BaseNetworkUtils.postRequest("cpuserauditadd", params, consumer, errorConsumer);
	}

	/**
	 * @param page 页数
	 * @param pageSize 分页条数
	 * @param userId 用户ID
	 */
	public static Call<String> userAccountList(String page, String pageSize, String userId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// page and pageSize arrive as strings and go into the map unchanged, unlike earlier
		// methods that convert an int.
		params.put("page", page);
		params.put("pageSize", pageSize);
		return BaseNetworkUtils.getRequestForList(UserAccountInfo.class, "useraccountlist", params, consumer, errorConsumer);
	}

	/**
	 * @param  userAccount 账号（支付宝账号=支付宝账号；微信账号=微信号；银行=银行卡号）
	 * @param  userId 用户ID
	 * @param  accountType 账户类型：1=支付宝；2=微信；3：银行
	 * @param  cardMaster 卡人
	 * @param  isDefault 是否默认:1=否；2=是；
	 * @param  bankName 开户行名称
	 * @param  openBank 开户银行
	 * @param  verifyCode 手机号验证码（银行卡必填）
	 * @param  paymentImg 微信二维码（微信必填）
	 */
	public static Call<String> userAccountAdd(String userAccount, String userId, String accountType, String cardMaster
			, String isDefault, String bankName, String openBank, String verifyCode, String paymentImg
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// deviceType is always "1", whatever the caller wants; no parameter lets a caller change
		// it.
		params.put("deviceType", "1");
		params.put("userAccount", userAccount);
		params.put("userID", userId);
		params.put("accountType", accountType);
		params.put("cardMaster", cardMaster);
		params.put("isDefault", isDefault);
		params.put("bankName", bankName);
		params.put("openBank", openBank);
		// Every field is sent whatever accountType is. Fields that do not apply, such as bankName
		// for a WeChat account, still go out as the caller passed them.
		params.put("verifyCode", verifyCode);
		params.put("paymentImg", paymentImg);
		// The reply is typed with UserAccountInfo.class, so the new account can be read straight
		// from the response.
		return BaseNetworkUtils.postRequest(UserAccountInfo.class, "useraccountadd", params, consumer, errorConsumer);
	}

	/**
	 * @param userId 用户ID
	 * @param pUserId userId主播ID或者房间ID
	 * @param isInvisible 1普通用户,2隐身用户
	 */
	public static Call<String> getUserInfo(String isInvisible, String userId, String pUserId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// This overload shares its name with the one-argument getUserInfo but is picked by its
		// three string ids; it targets "userhome" with a get, not "usercenter" with a post.
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("puserID", pUserId);
		// isInvisible "2" marks the viewer as a hidden user; it goes out as its own key next to
		// the two ids.
		params.put("isInvisible", isInvisible);
		return BaseNetworkUtils.getRequest(UserInfo.class, "userhome", params, consumer, errorConsumer);
	}


	/**
	 * 获取用户技能列表
	 * @param changeType 获取列表类型：1：在岗技能列表；2：不在岗技能列表；
	 * @param userId 当前用户ID
	 * @param page 第几页
	 */
	public static Call<String> getUserSkillList(String changeType, String userId, String page, String pageSize
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// The list type is sent under the key "chanegType" as spelled here; getUserVideoList uses
		// the same key.
		params.put("chanegType", changeType);
		params.put("userID", userId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// The paged skill list comes back through the ForList get helper typed with
		// UserSkillInfo.class.
		return BaseNetworkUtils.getRequestForList(UserSkillInfo.class, "userskillgetlistbypage", params, consumer, errorConsumer);
	}

	/**
	 * 获取用户视频列表
	 * @param changeType 获取列表类型
	 * @param userId 当前用户ID
	 * @param page 第几页
	 */
	public static Call<String> getUserVideoList(String visitorUserId, String changeType, String userId, String page, String pageSize
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("chanegType", changeType);
		params.put("userID", userId);
		// visitorUserID is the viewer and userID the owner of the videos, so the same owner's list
		// can be asked for by different viewers.
		params.put("visitorUserID", visitorUserId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		return BaseNetworkUtils.getRequestForList(UserVideoInfo.class, "uservideogetlistbypage", params, consumer, errorConsumer);
	}

	/**
	 * 获取正在进行的订单
	 */
	public static Call<String> getUserSkillInList(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// Only the user id is sent; the in-progress skill orders come back typed with
		// UserSkillInfo.class through the single-object get helper.
		return BaseNetworkUtils.getRequest(UserSkillInfo.class, "userskillinlist", params, consumer, errorConsumer);
	}

	/**
	 * 上传录音获取语音地址
	 * @param sourceType 来源类型：1=注册来源；2=完善资料；3=技能认证
	 * @param audioFile 语音文件
	 */
	public static Call<String> upLoadFileMultipleSheets(String sourceType, String audioFile
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// sourceType records where the recording came from, such as "3" for skill certification.
		params.put("sourceType", sourceType);
		Map<String, String> map = new LinkedHashMap<>();
		// The single file path is stored under the key "audio_"; the LinkedHashMap mirrors the
		// image-upload method even though it holds one entry.
		map.put("audio_", audioFile);
		return BaseNetworkUtils.postRequestWithFile("useruploadfilemultiplesheets"
				, params, map, (call, info) -> {
					if (100 == info.code) {
						// The upload reply is read as a JSON array; a parse failure throws out of
						// the lambda, as in the image upload.
						JSONArray array = new JSONArray(info.result);
						// Only the first element's fileUrl is kept. An empty array leaves
						// info.object unset, so the consumer must check for null as well as the
						// code.
						if (array.length() >= 1) {
							info.object = array.optJSONObject(0).optString("fileUrl");
						}
					}
					// The consumer runs for every code, with or without a URL.
					consumer.accept(call, info);
				}, errorConsumer);
	}

	/**
	 * 保存认证
	 * @param authId 认证记录ID，新增时为0
	 * @param authHeadImg 认证头像地址
	 * @param userId 用户ID
	 * @param voiceUrl 语音地址
	 * @param authReason 认证内容
	 * @param voiceDuration 语音时长（秒）
	 */
	public static Call<String> addVoiceAuth(String authId, String authHeadImg, String userId, String  voiceUrl
			, String authReason, String voiceDuration, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// authID "0" creates a new certification and any other id edits an existing one, all
		// through the same "addvoiceauthinfo" endpoint.
		params.put("authID", authId);
		params.put("authHeadImg", authHeadImg);
		params.put("userID",  userId);
		params.put("voiceUrl",  voiceUrl);
		params.put("authReason", authReason);
		// voiceDuration is in seconds and is sent as text, exactly as the caller passes it.
		params.put("voiceDuration", voiceDuration);
		return BaseNetworkUtils.postRequest("addvoiceauthinfo", params, consumer, errorConsumer);
	}

	/**
	 * 获取音声认证列表
	 * @param userId 用户ID
	 */
	public static Call<String> getVoiceAuthModel(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// The voice-certification data is typed with AudioApplyInfo.class, the same model later
		// used by editAnchorAuthInfoaSync.
		return BaseNetworkUtils.getRequest(AudioApplyInfo.class, "voiceauthmodel", params, consumer, errorConsumer);
	}

	/**
	 * 保存主播认证数据
	 * @param authId 认证ID，新增时为0
	 * @param userId 用户ID
	 * @param  userName 姓名
	 * @param userTel 电话
	 * @param idCard 身份证号码
	 * @param frontCard 正面照片
	 * @param backCard 反面照片
	 */
	public static Call<String> editAnchorAuthInfoaSync(String authId, String userId, String userName, String userTel
			, String idCard, String  frontCard, String  backCard, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// As with the voice certification, authID "0" marks a new record.
		params.put("authID", authId);
		params.put("userID", userId);
		params.put("userName", userName);
		params.put("userTel", userTel);
		params.put("idCard", idCard);
		params.put("frontCard", frontCard);
		params.put("backCard", backCard);
		// Both card photos go in as address strings, so they must already be uploaded, for example
		// through userUploadImgMultipleSheets, before this call.
		return BaseNetworkUtils.postRequest(AudioApplyInfo.class, "editanchorauthinfoasync", params, consumer, errorConsumer);
	}

	/**
	 * 获取VIP开通列表
	 */
	public static Call<String> membereFfectiveList(BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// The VIP option list needs no input; the ids it returns become effectiveId for
		// addOpenMemberRecordInfo.
		Map<String, String> params = new HashMap<>();
		return BaseNetworkUtils.getRequestForList(UserMemberInfo.class, "membereffectivelist", params, consumer, errorConsumer);
	}

	/**
	 * 获取技能详情
	 * @param userId 用户ID
	 * @param userSkillId 用户技能ID
	 */
	public static Call<String> getUserSkillInfo(String userId, String  userSkillId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("userSkillID", userSkillId);
		// Uses the single-object get helper with UserSkillInfo.class; userskillgetmodel further
		// down reads the same model with paging added.
		return BaseNetworkUtils.getRequest(UserSkillInfo.class, "userskillinfo", params, consumer, errorConsumer);
	}

	/**
	 * 添加技能，userSkillId为"0"时新增，否则编辑
	 * @param userId 用户ID
	 * @param userSkillId 用户技能ID
	 * @param skillTypeId 技能类型ID
	 * @param needGoldNum 需要金额
	 * @param skillUnitId 单位ID
	 * @param voiceUrl 技能介绍语音
	 * @param videoUrl 技能介绍视频
	 * @param skillCoverImg 封面图地址
	 * @param videoSeconds 视频时长（秒）
	 * @param voiceDuration 语音时长
	 */
	public static Call<String> addSkill(String userId, String videoSeconds, String  userSkillId, String  skillTypeId
			, String needGoldNum, String  skillUnitId, String  voiceUrl, String  videoUrl, String skillCoverImg, String voiceDuration
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// The map is created before the branch, so userSkillID can be added only on the edit path.
		Map<String, String> params = new HashMap<>();
		String url;
		// The string "0" means a new skill: it goes to "userskilladd" with no userSkillID key. Any
		// other value, including null, edits: it goes to "userskilleditinfo" and includes the id.
		// For example, "0" creates a skill and "42" edits skill 42.
		if ("0".equals(userSkillId)) {
			url = "userskilladd";
		} else {
			params.put("userSkillID", userSkillId);
			url = "userskilleditinfo";
		}
		// These fields are shared by both paths and are put after the branch, so add and edit
		// requests carry the same skill data.
		params.put("userID", userId);
		params.put("videoSeconds", videoSeconds);
		params.put("skillTypeID", skillTypeId);
		params.put("needGoldNum", needGoldNum);
		params.put("skillUnitID", skillUnitId);
		params.put("voiceUrl", voiceUrl);
		params.put("videoUrl", videoUrl);
		params.put("skillCoverImg", skillCoverImg);
		params.put("voiceDuration", voiceDuration);
		// The same "0" test is made again to pick the helper. Add goes through post and edit
		// through put, so both checks must stay in step if the rule changes.
		if ("0".equals(userSkillId)) {
			return BaseNetworkUtils.postRequest(url, params, consumer, errorConsumer);
		} else {
			return BaseNetworkUtils.putRequest(url, params, consumer, errorConsumer);
		}

	}

	/**
	 * 获取技能类型列表
	 */
	public static Call<String> getSkillTypeList(BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// No parameters are sent; the skill types returned supply skillTypeId for addSkill.
		return BaseNetworkUtils.getRequestForList(SkillTypeInfo.class, "skilltypelist", params, consumer, errorConsumer);
	}

	/**
	 * 获取单位列表
	 */
	public static Call<String> getSkillUnitList(BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// The unit list supplies skillUnitId for addSkill and is read with the ForList get helper.
		return BaseNetworkUtils.getRequestForList(SkillUnitInfo.class, "skillunitlist ", params, consumer, errorConsumer);
	}

	/**
	 * 技能修改状态
	 * @param userSkillId 用户技能 ID
	 */
	public static Call<String> editSkillState(String userSkillId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// Only the skill id is sent, with no target state.
		params.put("userSkillID", userSkillId);
		return BaseNetworkUtils.postRequest("edituserskillinfo ", params, consumer, errorConsumer);
	}

	/**
	 * 获取举报类型列表
	 */
	public static Call<String> reportTypeList(String moduleId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// moduleId picks which set of report types to list; its values match reportClass in
		// reportRecordAdd.
		params.put("moduleID", moduleId);
		return BaseNetworkUtils.getRequest(ReportTypeInfo.class, "reporttypelist ", params, consumer, errorConsumer);
	}

	/**
	 * 举报添加
	 * @param reportReason 举报说明
	 * @param userId 用户 ID
	 * @param keyId 对象 ID：用户ID、房间ID、动态ID
	 * @param reportTypeId 举报类型 ID
	 * @param reportClass 举报对象类型：1：用户；2：房间；3：动态
	 * @param reportImgStr 举报截图：/public/uploadimgmultiplesheets接口获取到的图片地址列表（最多5张图片），多图片地址之间用半角逗号分隔。
	 */
	public static Call<String> reportRecordAdd(String userId, String  keyId
			, String reportTypeId, String reportReason, String reportClass, String reportImgStr
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("keyID", keyId);
		// keyID's meaning depends on reportClass ("1" a user id, "2" a room id, "3" a post id), so
		// the two must be set together.
		params.put("reportTypeID", reportTypeId);
		params.put("reportReason", reportReason);
		params.put("reportClass", reportClass);
		params.put("reportImgStr", reportImgStr);
		// The post is typed with ReportTypeInfo.class, the same model as the type list.
		return BaseNetworkUtils.postRequest(ReportTypeInfo.class, "reportrecordadd ", params, consumer, errorConsumer);
	}

	/**
	 * 添加开启VIP信息
	 * @param effectiveId VIP开通类型ID（ID来自于VIP开通时间列表），未开通时为“0”
	 * @param userId 用户ID
	 */
	public static Call<String> addOpenMemberRecordInfo(String effectiveId, String  userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// effectiveId comes from membereFfectiveList; the doc notes "0" when nothing is opened.
		params.put("effectiveID", effectiveId);
		params.put("userID", userId);
		return BaseNetworkUtils.postRequest("addopenmemberrecordinfo ", params, consumer, errorConsumer);
	}

	/**
	 * 获取提现页面模型信息
	 * @param userId 用户 ID
	 * @param changeType 提现类型:1=亮币；2=魅力值
	 */
	public static Call<String> withdrawModel(String userId, String changeType, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// changeType picks which balance the withdrawal page is built for, and the same values go
		// into addWithdrawals.
		params.put("changeType", changeType);
		return BaseNetworkUtils.getRequest(WithdrawalsInfo.class, "withdrawalsmodel ", params, consumer, errorConsumer);
	}

	/**
	 * 获取主播信息
	 * @param userId 主播用户ID
	 */
	public static Call<String> userAnchor(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// Typed with UserInfo.class, so anchor data is read through the general user model.
		return BaseNetworkUtils.getRequest(UserInfo.class, "useranchor ", params, consumer, errorConsumer);
	}

	/**
	 * 添加视频信息
	 * @param userId 主播用户ID
	 * @param videoId 视频ID，新增时为“0”
	 * @param videoCoverImg 视频封面
	 * @param videoTitle 视频标题
	 * @param videoUrl 视频地址
	 * @param videoTime 视频时间
	 * @param videoSize 视频大小
	 */
	public static Call<String> addVideoInfo(String userId, String videoId, String  videoCoverImg, String  videoTitle
			, String videoUrl, String videoTime, String videoSize, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// videoID "0" creates a video and any other id updates one, all through one post endpoint,
		// unlike addSkill, which switches endpoint and helper.
		params.put("videoID", videoId);
		params.put("videoCoverImg", videoCoverImg);
		params.put("videoTitle", videoTitle);
		params.put("videoUrl", videoUrl);
		params.put("videoTime", videoTime);
		// videoTime and videoSize are sent as text exactly as given; no unit conversion happens
		// here.
		params.put("videoSize", videoSize);
		return BaseNetworkUtils.postRequest("addvideoinfo", params, consumer, errorConsumer);
	}

	/**
	 * 获取认证信息
	 * @param userId 用户ID
	 */
	public static Call<String> anchorAuthModel(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// The certification state is typed with AnchorInfo.class; the same data is saved through
		// editAnchorAuthInfoaSync.
		return BaseNetworkUtils.getRequest(AnchorInfo.class, "anchorauthmodel ", params, consumer, errorConsumer);
	}

	/**
	 * 获取榜单
	 * @param page 页数
	 * @param pageSize 分页条数
	 * @param roomId 房间ID
	 * @param mark 排序类型：1=日榜；2=周榜；3=总榜；
	 */
	public static Call<String> roomRankingList(String page, String pageSize, String  roomId, String mark
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("roomID", roomId);
		// mark picks the ranking period: "1" daily, "2" weekly, "3" overall.
		params.put("mark", mark);
		return BaseNetworkUtils.getRequestForList(UserInfo.class, "roomrankinglist", params, consumer, errorConsumer);
	}

	/**
	 * 获取魅力和土豪后列表
	 */
	public static Call<String> getRankingList(String type, String mark
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		String url;
		// Only type "1" selects the spending ranking; any other value, null included, selects the
		// charm ranking.
		if ("1".equals(type)) {
			url = "consumeranginglist";//土豪榜
		} else {
			url = "charmranginglist";//魅力榜
		}
		// mark is the only parameter, so these rankings take no user id or paging.
		params.put("mark", mark);
		return BaseNetworkUtils.getRequestForList(UserInfo.class, url, params, consumer, errorConsumer);
	}

	/**
	 * 获取充值记录
	 * @param userId 用户ID
	 * @param page 页数
	 * @param pageSize 分页条数
	 * @param mark 类型
	 */
	public static Call<String> rechargeRecordList(String userId, String page, String  pageSize, String  mark
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// mark filters the record type and is passed through as text, with no check here.
		params.put("mark", mark);
		return BaseNetworkUtils.getRequestForList(RechargeRecordInfo.class, "rechargerecordlist ", params, consumer, errorConsumer);
	}

	/**
	 * 获取亮币变动记录
	 * @param userId 用户ID
	 * @param page 页数
	 * @param pageSize 分页条数
	 * @param mark 类型
	 */
	public static Call<String> goldChangeList(String userId, String page, String  pageSize, String  mark
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("mark", mark);
		// goldChangeList and diamondsChangeList send identical keys and share
		// GoldChangeRecord.class; only the endpoint separates the two currencies.
		return BaseNetworkUtils.getRequestForList(GoldChangeRecord.class, "goldchangelist ", params, consumer, errorConsumer);
	}

	/**
	 * 获取钻石变动记录
	 * @param userId 用户ID
	 * @param page 页数
	 * @param pageSize 分页条数
	 * @param mark 类型
	 */
	public static Call<String> diamondsChangeList(String userId, String page, String  pageSize, String  mark
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("mark", mark);
		// The diamond records reuse GoldChangeRecord.class, so both lists can be shown with the
		// same model.
		return BaseNetworkUtils.getRequestForList(GoldChangeRecord.class, "diamondschangelist ", params, consumer, errorConsumer);
	}

	/**
	 * 获取黑名单列表
	 * @param userId 用户ID
	 * @param page 页数
	 * @param pageSize 分页条数
	 */
	public static Call<String> userBlackList(String userId, String page, String  pageSize
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// Blocked users are typed with MsgUserRelation.class, the same model userRelation returns.
		return BaseNetworkUtils.getRequestForList(MsgUserRelation.class, "userblacklist ", params, consumer, errorConsumer);
	}

	/**
	 * 获取提现记录列表
	 * @param userId 用户ID
	 * @param page 页数
	 * @param pageSize 分页条数
	 */
	public static Call<String> withdrawalsInfoList(String userId, String page, String  pageSize
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// Typed with WithdrawalsInfo.class, the model also used by withdrawModel.
		return BaseNetworkUtils.getRequestForList(WithdrawalsInfo.class, "withdrawalsinfolist ", params, consumer, errorConsumer);
	}

	/**
	 * 获取订单列表
	 * @param userId 用户ID
	 * @param page 页数
	 * @param pageSize 分页条数
	 * @param changeType 类型：1=我下的订单；2=技能卖出后的订单列表
	 */
	public static Call<String> orderList(String userId, String page, String  pageSize, String changeType
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// changeType "1" lists orders the user placed and "2" orders for skills the user sold.
		params.put("changeType", changeType);
		return BaseNetworkUtils.getRequestForList(SkillOrderInfo.class, "orderlist ", params, consumer, errorConsumer);
	}

	/**
	 * 修改订单状态
	 * @param skillOrderId 用户订单 ID
	 * @param changeType 技能状态:1=接受；2=拒绝；3=申请取消；6=取消；
	 */
	public static Call<String> orderEdit(String skillOrderId, String changeType
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("skillOrderID", skillOrderId);
		// changeType is the order action: "1" accept, "2" reject, "3" request cancel, "6" cancel.
		params.put("changeType", changeType);
		return BaseNetworkUtils.postRequest("orderedit ", params, consumer, errorConsumer);
	}

	/**
	 * 订单明细
	 * @param userSkillId 用户技能ID
	 * @param userId 用户ID
	 * @param page 页数
	 * @param pageSize 分页条数
	 */
	public static Call<String> userSkillGetmodel(String userSkillId, String userId, String  page, String  pageSize
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userSkillID", userSkillId);
		params.put("userID", userId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// Unlike getUserSkillInfo, this adds page and pageSize, so the order details come back in
		// pages under the same UserSkillInfo model.
		return BaseNetworkUtils.getRequest(UserSkillInfo.class, "userskillgetmodel ", params, consumer, errorConsumer);
	}

	/**
	 * 用户订单评价添加
	 * @param skillOrderId 用户订单ID
	 * @param userId 用户ID
	 * @param score 评分
	 * @param commentContent 评论
	 */
	public static Call<String> addSkillOOrderCommentInfo(String skillOrderId, String userId, String  score
			, String commentContent, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("skillOrderID", skillOrderId);
		params.put("userID", userId);
		params.put("score", score);
		params.put("commentContent", commentContent);
		// imgStr is always sent as an empty string, so no images go with an order review from this
		// method.
		params.put("imgStr", "");
		return BaseNetworkUtils.postRequest("addskillordercommentinfo ", params, consumer, errorConsumer);
	}


	/**
	 * 添加点赞信息
	 * @param userId 用户ID
	 * @param videoId 视频ID
	 * @param changeType 操作类型:1=点赞；2=取消点赞；
	 */
	public static Call<String> addFabulous(String userId, String videoId, String changeType
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("videoID", videoId);
		// changeType "1" adds a like and "2" removes it; both go through the same endpoint.
		params.put("changeType", changeType);
		return BaseNetworkUtils.postRequest("addvideopraiseinfo", params, consumer, errorConsumer);
	}

	/**
	 * 获取用户连续签到记录
	 * @param userId 用户ID
	 * @param timeStr 时间
	 */
	public static Call<String> userSignInfo(String userId, String  timeStr, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// timeStr limits the sign-in records to a period and is passed through unchanged.
		params.put("timeStr", timeStr);
		return BaseNetworkUtils.getRequest(SignRecordInfo.class, "useraddressinfolistasync", params, consumer, errorConsumer);
	}

	/**
	 * 签到请求
	 * @param userId 用户ID
	 */
	public static Call<String> addUserSign(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// Signing in sends only the user id through the put helper; the server decides the sign-in
		// date.
		return BaseNetworkUtils.putRequest("addsignrecord", params, consumer, errorConsumer);
	}

	/**
	 * 购买技能
	 * @param userSkillId 用户技能ID
	 * @param userId 用户ID
	 * @param reciveUserId 技能拥有者的用户ID
	 * @param orderStartTime 流水时间，服务器时间+用户输入的时间
	 * @param buyNumber 购买数量
	 */
	public static Call<String> skillorderinfoadd(String userSkillId, String  userId
			, String  reciveUserId, String  orderStartTime, String  buyNumber, String payPwd
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userSkillID", userSkillId);
		params.put("userID", userId);
		params.put("reciveUserID", reciveUserId);
		// orderStartTime is computed by the caller from server time plus the user's input; this
		// method does no time arithmetic.
		params.put("orderStartTime", orderStartTime);
		params.put("buyNumber", buyNumber);
		// payPwd goes into the map unchanged; this method does not apply the two-pass hashing used
		// by editUserPaypwd.
		params.put("payPwd", payPwd);
		return BaseNetworkUtils.putRequest("skillorderinfoadd ", params, consumer, errorConsumer);
	}

	/**
	 * 申请提现
	 * @param userAccountId 用户账户ID
	 * @param userId 用户ID
	 * @param changeType 提现类型：1=亮币；2=魅力值；
	 * @param withdrawalAmount 提现金额
	 */
	public static Call<String> addWithdrawals(String userAccountId, String userId, String  changeType
			, String  withdrawalAmount, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// userAccountID picks one of the accounts returned by userAccountList as the payout
		// target.
		params.put("userAccountID", userAccountId);
		params.put("userID", userId);
		params.put("changeType", changeType);
		// The amount is sent as text exactly as the caller passes it; no range or format check is
		// made here.
		params.put("withdrawalAmount", withdrawalAmount);
		return BaseNetworkUtils.postRequest("addwithdrawals ", params, consumer, errorConsumer);
	}

	/**
	 * 删除技能
	 * @param userId 用户ID
	 * @param userSkillId 用户技能ID
	 */
	public static Call<String> deleteSkill(String userId, String userSkillId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("userSkillID", userSkillId);
		// Deletion goes through the put helper with both ids, so the server can match the skill to
		// its owner.
		return BaseNetworkUtils.putRequest("userskilldel", params, consumer, errorConsumer);
	}

	/**
	 * 删除视频
	 * @param userId 用户ID
	 * @param videoId 视频ID
	 */
	public static Call<String> deleteVideo(String userId, String videoId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("videoID", videoId);
		// As with deleteSkill, deletion uses the put helper and sends both the owner and the video
		// id.
		return BaseNetworkUtils.putRequest("deletevideoinfo", params, consumer, errorConsumer);
	}

	/**
	 * 申请申诉
	 * @param skillOrderId 用户技能订单ID
	 * @param appealReason 申诉内容
	 * @param imgStr After uploadimgmultiplesheets, the image address list (up to five images)
	 */
	public static Call<String> addsSkillOrderAppealInfo(String skillOrderId, String  appealReason, String  imgStr
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("skillOrderID", skillOrderId);
		// The reason goes out under the key "appealReson" as spelled here.
		params.put("appealReson", appealReason);
		// imgStr is a comma-separated list of addresses already uploaded; it is sent as given.
		params.put("imgStr", imgStr);
		return BaseNetworkUtils.postRequest("addskillorderappealinfo", params, consumer, errorConsumer);
	}

	/**
	 * 获取礼物列表
	 * @param page 页数
	 * @param pageSize 分页条数
	 * @param userId 当前用户ID
	 */
	public static Call<String> getUserGiftList(String page, String  pageSize, String  userId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("userID", userId);
		// The received gifts are read with the ForList get helper and typed with GiftInfo.class.
		return BaseNetworkUtils.getRequestForList(GiftInfo.class, "usergiftbacklist", params, consumer, errorConsumer);
	}

	/**
	 * 获取用户房间信息
	 * @param userId 当前用户ID
	 */
	public static Call<String> userRoom(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// Typed with RoomInfo.class, so the user's room data is read through the room model.
		return BaseNetworkUtils.getRequest(RoomInfo.class, "userroom", params, consumer, errorConsumer);
	}

	/**
	 * 删除提现账号
	 * @param userAccountId 用户账号ID
	 * @param userId 当前用户ID
	 */
	public static Call<String> delUserAccount(String userAccountId, String userId, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userAccountID", userAccountId);
		params.put("userID", userId);
		// Removing an account uses the put helper and sends the owner id next to the account id.
		return BaseNetworkUtils.putRequest("deluseraccount", params, consumer, errorConsumer);
	}

	/**获取关系、技能、视频
	 * @param aUserId 用户ID
	 * @param pUserId 目标用户id
	 * @return 返回异步任务
	 */
		public static Call<String> userAddressInfoModelAsync(String aUserId, String pUserId
				, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
				, BiConsumer<Call<String>, Throwable> errorConsumer) {
			Map<String, String> params = new HashMap<>();
			// The keys "aUserID" and "pUserID" are used here and in editRemark, while userRelation
			// sends the same pair as "userID" and "reciveUserID".
			params.put("aUserID", aUserId);
			params.put("pUserID", pUserId);
			return BaseNetworkUtils.postRequest(UserInfo.class, "useraddressinfomodelasync", params, consumer, errorConsumer);
		}

	/**编辑备注
	 * @param aUserId 用户ID
	 * @param pUserId 目标用户id
	 * @param remarks 备注说明
	 * @return 返回异步任务
	 */
		public static Call<String> editRemark(String aUserId, String pUserId, String remarks
				, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
				, BiConsumer<Call<String>, Throwable> errorConsumer) {
			Map<String, String> params = new HashMap<>();
			params.put("aUserID", aUserId);
			params.put("pUserID", pUserId);
			params.put("remarks", remarks);
			// The remark is tied to the pair of ids: the first user's note about the second user.
			return BaseNetworkUtils.postRequest(UserInfo.class, "editremark", params, consumer, errorConsumer);
		}

	/**获取我的钱包数据
	 * @param userId 用户ID
	 * @return 返回异步任务
	 */
	public static Call<String> userWallet(String userId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// The wallet data is typed with RoomInfo.class; the consumer reads balances through that
		// model.
		return BaseNetworkUtils.getRequest(RoomInfo.class, "userwallet", params, consumer, errorConsumer);
	}

	/**判断用户关系
	 * @param aUserId 用户ID
	 * @param pUserId 目标用户id
	 * @return 返回异步任务
	 */
	public static Call<String> userRelation(String aUserId, String pUserId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// aUserId goes out as "userID" and pUserId as "reciveUserID", so callers must keep the
		// order: the first argument is the viewer.
		params.put("userID", aUserId);
		params.put("reciveUserID", pUserId);
		return BaseNetworkUtils.getRequest(MsgUserRelation.class, "userrelation", params, consumer, errorConsumer);
	}

	/**
	 * 用户坐骑/头像框设置（编辑）
	 * @param userId 用户ID
	 * @param packageId 背包物品ID
	 * @param changeType 类型:1=坐骑；2=头像框 3=聊天框
	 * @return 异步任务
	 */
	public static Call<String> userSetupHeadFrame(String userId, String packageId, String changeType
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("packageID", packageId);
		// changeType picks which slot the package item fills: "1" mount, "2" avatar frame, "3"
		// chat frame.
		params.put("changeType", changeType);
		return BaseNetworkUtils.putRequest("editusergoodspackge", params, consumer, errorConsumer);
	}

	/**
	 * 获取提现账号信息
	 * @param userAccountId 用户账号id
	 * @return 异步任务
	 */
	public static Call<String> userAccountInfo(String userAccountId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userAccountID", userAccountId);
		// Typed with MsgUserRelation.class, not UserAccountInfo.class, which userAccountList and
		// userAccountAdd use.
		return BaseNetworkUtils.getRequest(MsgUserRelation.class, "useraccountinfo", params, consumer, errorConsumer);
	}

	/**
	 * 添加通话记录
	 * @param userId 用户ID
	 * @param reciveUserId 通话接通对方ID
	 * @param callId 是否接通:1=成功；2=失败；3=未操作
	 * @return 异步任务
	 */
	public static Call<String> callRecordInfoAdd(String userId, String reciveUserId, String callId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("reciveUserID", reciveUserId);
		// Despite its name, callId carries the call outcome ("1" connected, "2" failed, "3" no
		// action) under the key "callID".
		params.put("callID", callId);
		return BaseNetworkUtils.putRequest("callrecordinfoadd", params, consumer, errorConsumer);
	}

	/**获取用户个人资料
	 * @param userId 当前用户id
	 * @return 异步任务
	 */
	public static Call<String> userSimpleInfo(String userId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// The id is sent as "user_id" to "simpleuserinfo" with UserSimpleInfo.class, the key and
		// model that getSimpleUserInfo does not use.
		params.put("user_id", userId);
		return BaseNetworkUtils.postRequest(UserSimpleInfo.class, "simpleuserinfo", params, consumer, errorConsumer);
	}

	/**
	 * 获取未读信息数量
	 * @param userId 当前用户id
	 * @return 异步任务
	 */
	public static Call<String> userUnreadCount(String userId
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// No model class is passed, so the count comes back in the base response and is not read
		// here.
		return BaseNetworkUtils.postRequest("userunreadcount", params, consumer, errorConsumer);
	}

	/** 获取自定义消息
	 * @return 异步任务
	 */
	public static Call<String> customInfo(BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// No parameters are sent; the custom message data is typed with CustomInfo.class.
		return BaseNetworkUtils.postRequest(CustomInfo.class, "custominfo", params, consumer, errorConsumer);
	}

	/** 获注销列表
	 * @return 异步任务
	 */
	public static Call<String> logoutSetList(BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		Map<String, String> params = new HashMap<>();
		// The reasons or options for closing an account come back as a list typed with
		// CancelAccountInfo.class.
		return BaseNetworkUtils.getRequestForList(CancelAccountInfo.class, "logoutsetlist", params, consumer, errorConsumer);
	}

	//图片检测接口
	private static Call<String> scanImage(String imgstr
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// Private, and only userUploadImgMultipleSheets calls it, passing the comma-joined
		// large-image URLs of one upload; a single call can therefore cover several images.
		Map<String, String> params = new HashMap<>();
		// The key is the all-lower-case "imgstr", unlike the camelCase image keys elsewhere such
		// as "reportImgStr".
		params.put("imgstr", imgstr);
		// The consumer passed in is the wrapper from userUploadImgMultipleSheets, which decides
		// from this response's code whether the upload is reported.
		return BaseNetworkUtils.postRequest("scanimage", params, consumer, errorConsumer);
	}
	//文本检测接口
	public static Call<String> scanText(String content
			, BiConsumer<Call<String>, HHSoftBaseResponse> consumer
			, BiConsumer<Call<String>, Throwable> errorConsumer) {
		// Public, unlike scanImage, so callers can check text before sending it; the content goes
		// out unchanged under "content".
		Map<String, String> params = new HashMap<>();
		params.put("content", content);
		// No model class is passed; callers read the outcome from the code in the base response.
		return BaseNetworkUtils.postRequest("scantext", params, consumer, errorConsumer);
	}

}
