/*
 * Shows the signed-in user's profile and edits it field by field: avatar, photo wall, nickname,
 * sex, birthday, constellation, area and signature. onCreate builds the view and puts the page
 * into its loading state. onPageLoad fetches the user record, and setValues fills the rows from
 * it. Each row click either opens a picker in place or starts a child screen for a result. Picker
 * callbacks and onActivityResult pass each chosen value to modifyInfo with a type code; modifyInfo
 * sends it to the server and then reloads or stores it locally, depending on the type. A new
 * avatar goes through three steps in order: image selection, cropping into savePath, then
 * upLoadImage, whose returned address is sent as type "2".
 */
package com.zenroto.shitoudianjing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.JsonParse;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryInfo;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.SystemUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.agora.chatroom.manager.ChatRoomManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 作用:用户信息
 */
public class UserPersonInfoActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on to tell which child screen returned. They
     * share that switch with 188 and SystemUtils.GET_CROP_IMAGE, so all of these values must stay
     * distinct or the switch will not compile.
     */
    private static final int REQUEST_CODE_GET_AREA = 3;
    private static final int REQUEST_CODE_GET_PICTURE = 11;
    private static final int REQUEST_CODE_GET_CONSTELL = 12;
    /**
     * Shared by the nickname screen and the signature screen; the returned "mark" extra tells the
     * two results apart.
     */
    private static final int REQUEST_CODE_GET_NAME = 13;
    // 用户信息实体类
    private UserInfo userInfo;
    // 声明控件
    private LinearLayout listLinearLayout;
    private LinearLayout idLinearLayout;
    private LinearLayout headLinearLayout;
    private LinearLayout nameLinearLayout;
    private LinearLayout sexLinearLayout;
    private LinearLayout birthLinearLayout;
    private LinearLayout constellationLinearLayout;
    private LinearLayout areaLinearLayout;
    private LinearLayout signLinearLayout;
    private LinearLayout wallLinerLayout;
    private TextView idTextView;
    private ImageView headImageView;
    private TextView nameTextView;
    private TextView sexTextView;
    private TextView birthdayTextView;
    private TextView constellationTextView;
    private TextView areaTextView;
    private TextView signTextView;
    private TextView currentTextView;
    /**
     * Filled only from the area screen's result and sent to the server as type "7"; they stay null
     * until an area has been picked.
     */
    private String provinceID, cityID, districtID;
    private String provinceName, cityName, districtName;
    // 修改用户信息的属性值
    private String sex;
    /**
     * Holds the chosen birthday in yyyy-MM-dd form, the same form that is shown in
     * birthdayTextView.
     */
    private String birthday;
    /**
     * Output path of the cropped avatar. It is set just before cropping and read by upLoadImage
     * when the crop result arrives, so a crop result has to follow a selection made on this page.
     */
    private String savePath = "";
    private ChatRoomManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_center_user_info);
        // 初始化chatroom管理类
        mManager = ChatRoomManager.instance(this);
        // Returns RESULT_OK to the starting screen whether or not anything was changed, the same
        // as onBackPressed does.
        topViewManager().backTextView().setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        // initView must run before initListeners, because the listeners are attached to fields
        // that initView assigns.
        containerView().addView(initView());
        initListeners();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * 方法或功能:初始化控件
     */
    private View initView() {
        // areaTextView and currentTextView are looked up by the same id, so they refer to the same
        // view; only currentTextView is written later.
        View view = View.inflate(getPageContext(), R.layout.acticity_user_info, null);
        idLinearLayout = getViewByID(view, R.id.ll_info_id);
        headLinearLayout = getViewByID(view, R.id.ll_info_head);
        nameLinearLayout = getViewByID(view, R.id.ll_info_name);
        sexLinearLayout = getViewByID(view, R.id.ll_info_sex);
        birthLinearLayout = getViewByID(view, R.id.ll_info_birthday);
        signLinearLayout = getViewByID(view, R.id.ll_info_sign);
        areaTextView = getViewByID(view, R.id.tv_info_current_area);
        wallLinerLayout = getViewByID(view, R.id.ll_user_info_wall);
        idTextView = getViewByID(view, R.id.tv_info_id);
        headImageView = getViewByID(view, R.id.iv_info_head);
        nameTextView = getViewByID(view, R.id.tv_info_name);
        sexTextView = getViewByID(view, R.id.tv_info_sex);
        birthdayTextView = getViewByID(view, R.id.tv_info_birthday);
        constellationTextView = getViewByID(view, R.id.tv_info_constellation);
        signTextView = getViewByID(view, R.id.tv_info_sign);
        currentTextView = getViewByID(view, R.id.tv_info_current_area);
        listLinearLayout = getViewByID(view, R.id.ll_user_head_photo);
        constellationLinearLayout = getViewByID(view, R.id.ll_info_constellation);
        areaLinearLayout = getViewByID(view, R.id.ll_info_current_area);
        return view;
    }

    /**
     * 方法或功能:初始化点击事件
     */
    private void initListeners() {
        idLinearLayout.setOnClickListener(this);
        headLinearLayout.setOnClickListener(this);
        nameLinearLayout.setOnClickListener(this);
        sexLinearLayout.setOnClickListener(this);
        birthLinearLayout.setOnClickListener(this);
        signLinearLayout.setOnClickListener(this);
        wallLinerLayout.setOnClickListener(this);
        constellationLinearLayout.setOnClickListener(this);
        areaLinearLayout.setOnClickListener(this);
        signLinearLayout.setOnClickListener(this);
    }

    /**
     * 方法或功能:设置照片墙
     */
    private void setHeads() {
        // Clears the old thumbnails first, so a reload after an edit replaces the wall instead of
        // adding to it.
        listLinearLayout.removeAllViews();
        List<GalleryInfo> list2 = userInfo.getUserGalleryList();
        if (list2 != null && list2.size() > 0) {
            listLinearLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < list2.size(); i++) {
                // The loop breaks at index 4, so at most the first four gallery images are shown;
                // a list of six shows indices 0 to 3.
                if (i < 4) {
                    // 只取4张
                    View view = View.inflate(getPageContext(), R.layout.activity_for_picture_wall, null);
                    ImageView headImageView = getViewByID(view, R.id.iv_user_info_head);
                    // Splits the screen width, minus 60dp, into four equal squares. Example: a
                    // 1080px screen at density 3 gives (1080 - 180) / 4 = 225px per image. Every
                    // image after the first also gets a 6dp left margin.
                    int imageSize = (HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 60F)) / 4;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                    if (i != 0) {
                        layoutParams.setMargins(HHSoftDensityUtils.dip2px(getPageContext(), 6F), 0, 0, 0);
                    }
                    headImageView.setLayoutParams(layoutParams);
                    HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_img_1_1, list2.get(i).getBigImg(), headImageView);
                    listLinearLayout.addView(view);
                } else {
                    break;
                }
            }
            return;
        }
        // Reached when the gallery list is null or empty, which hides the wall row.
        listLinearLayout.setVisibility(View.GONE);
    }

    /**
     * 方法或功能:获取数据并加载刷新数据
     */
    @Override
    protected void onPageLoad() {
        // Stored under the key "userInfo". Code 100 means the profile was loaded, 101 means no
        // data, and any other code or a network error means failure. The method runs again after
        // several edits to refresh the page.
        addRequestCallToMap("userInfo", UserDataManager.userInfo(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            if (response.code == 100) {
                userInfo = (UserInfo) response.object;
                // The views are filled before the state switches to SUCCESS, so the content is
                // ready when it becomes visible.
                setValues();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, throwable) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));
    }

    /**
     * 点击事件的监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_info_head:
                // 选头像(修改用户头像)
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    // The selection comes back through onActivityResult under request code 188.
                    CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(), 1, true);
                } else {
                    // Without the camera and storage permissions the picker is not opened; the
                    // user is only asked to grant them.
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.ll_info_sex:
                // 选性别
                String sex = "4";
                showSexWindow(sex);
                break;
            case R.id.ll_info_birthday:
                // 选生日
                showTimeWindow();
                break;
            case R.id.ll_user_info_wall:
                // 照片墙
                Intent intent = new Intent(getPageContext(), UserEditPictureWallActivity.class);
                startActivityForResult(intent, REQUEST_CODE_GET_PICTURE);
                break;
            case R.id.ll_info_name:
                // 选昵称
                Intent intent1 = new Intent(getPageContext(), UserPersonalInfoModifyActivity.class);
                // Mark "1" opens the shared modify screen for the nickname; the signature row
                // below uses mark "2" with the same request code.
                intent1.putExtra("mark", "1");
                intent1.putExtra("model", userInfo);
                startActivityForResult(intent1, REQUEST_CODE_GET_NAME);
                break;
            case R.id.ll_info_constellation:
                // 选星座
                Intent intent2 = new Intent(getPageContext(), UserConstellationActivity.class);
                startActivityForResult(intent2, REQUEST_CODE_GET_CONSTELL);
                break;
            case R.id.ll_info_current_area:
                // 选择地区
                Intent intent4 = new Intent(getPageContext(), UserAreaListActivity.class);
                // The area list starts at layer 1 with parent id "0", which is the top level; the
                // screen returns province, city and district together.
                intent4.putExtra("layerId", 1);
                intent4.putExtra("pid", "0");
                startActivityForResult(intent4, REQUEST_CODE_GET_AREA);
                break;
            case R.id.ll_info_sign:
                // 个性签名
                Intent intent3 = new Intent(getPageContext(), UserPersonalInfoModifyActivity.class);
                intent3.putExtra("mark", "2");
                intent3.putExtra("model", userInfo);
                startActivityForResult(intent3, REQUEST_CODE_GET_NAME);
                break;
            default:
                break;
        }
    }


    /**
     * 方法或功能:设置这些信息
     */
    private void setValues() {
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle, userInfo.getHeadImg(), headImageView);
        setHeads();
        idTextView.setText(userInfo.getAccountID());
        // Only the value "1" gives the nickname the highlight colour; any other value, including
        // null, gives black.
        if ("1".equals(userInfo.getIsBeautifulHorn())) {
            nameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.is_beautiful_color));
        } else {
            nameTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
        }
        nameTextView.setText(userInfo.getNickName());
        // Any value other than "0", including null, is shown as female.
        if ("0".equals(userInfo.getSex())) {
            sexTextView.setText(R.string.male);
        } else {
            sexTextView.setText(R.string.female);
        }
        // Keeps the first ten characters, the yyyy-MM-dd part; for example "1995-06-01 00:00:00"
        // becomes "1995-06-01". It requires a birth date string at least ten characters long.
        birthdayTextView.setText(userInfo.getBirthDate().substring(0, 10));
        signTextView.setText(userInfo.getPersonalAutograph());
        constellationTextView.setText(userInfo.getConstellationName());
        currentTextView.setText(userInfo.getProvinceName() + " " + userInfo.getCityName() + " " + userInfo.getDistrictName());
    }

    /**
     * 页面返回结果的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored for every request code.
        if (resultCode == RESULT_OK) {
            String constellName;
            String constellID;
            switch (requestCode) {
                // 图片选择器的请求码
                case 188:
                    if (data != null) {
                        // 头像图片选择成功后的结果回调
                        List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                        if (localMedia != null && localMedia.size() > 0) {
                            // Only the first selected image is used. It is cropped into a new file
                            // path, and the crop result comes back as SystemUtils.GET_CROP_IMAGE.
                            savePath = CommonUtils.createImgPath();
                            // 调用裁剪
                            SystemUtils.cropImage(this, localMedia.get(0).getPath(), savePath, 1, 1, 300, SystemUtils.GET_CROP_IMAGE);
                        }
                    }
                    break;
                // 裁剪完成
                case SystemUtils.GET_CROP_IMAGE:
                    // This step does not read data; the crop result is the file at savePath.
                    upLoadImage();
                    break;
                case REQUEST_CODE_GET_AREA:
                    if (data != null) {
                        provinceName = data.getStringExtra("provinceName");
                        provinceID = data.getStringExtra("provinceId");
                        cityName = data.getStringExtra("cityName");
                        cityID = data.getStringExtra("cityId");
                        districtName = data.getStringExtra("districtName");
                        districtID = data.getStringExtra("districtId");
                        // The new area is shown before the server confirms it; modifyInfo only
                        // shows the server's message and does not reload for type "7".
                        currentTextView.setText(provinceName + " " + cityName + " " + districtName);
                        String type = "7";
                        modifyInfo(type, "", provinceID, cityID, districtID);
                    }
                    break;
                case REQUEST_CODE_GET_PICTURE:
                    // 刷新照片墙
                    onPageLoad();
                    break;
                case REQUEST_CODE_GET_CONSTELL:
                    if (null != data) {
                        constellName = data.getStringExtra("constellationName");
                        constellID = data.getStringExtra("constellationID");
                        constellationTextView.setText(constellName);
                        // Type "6" sends constellID as the value. The zero ids passed here would
                        // be replaced by zeros inside modifyInfo anyway, since only type "7" keeps
                        // them.
                        String type = "6";
                        String provinceID = "0";
                        String cityID = "0";
                        String districtID = "0";
                        modifyInfo(type, constellID, provinceID, cityID, districtID);
                    }
                    break;
                case REQUEST_CODE_GET_NAME:
                    if (null != data) {
                        String content = data.getStringExtra("content");
                        // This case makes no modifyInfo call; it shows the returned text and
                        // reloads the profile from the server.
                        if ("1".equals(data.getStringExtra("mark"))) {
                            nameTextView.setText(content);
                        } else {
                            signTextView.setText(content);
                        }
                        onPageLoad();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 方法或功能:更新信息的方法
     */
    private void modifyInfo(String type, String value1, String value2, String value3, String value4) {
        // 设置请求参数 userID
        String userID = UserInfoUtils.getUserID(getPageContext());
        // 只有修改地区时才传省市区
        String provinceID = "0";
        String cityID = "0";
        String districtID = "0";
        // Example: type "6" with value2 "11" still sends provinceID "0", because only type "7"
        // copies value2 to value4 into the ids.
        if ("7".equals(type)) {
            provinceID = value2;
            cityID = value3;
            districtID = value4;
        }
        // The server call takes the arguments in the order type, provinceID, value1, cityID,
        // districtID, userID. The progress dialog is closed and the server message is shown for
        // every response code.
        addRequestCallToMap("modifyInfo", UserDataManager.modifyInfo(type, provinceID, value1, cityID, districtID, userID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                // Follow-up by type: "1" reloads and stores the nickname; "2" shows and stores the
                // returned headImg; "4" reloads and stores the sex; "5" and "8" reload. Types "6"
                // and "7" only get the message, since their text was already set before the call.
                if ("1".equals(type)) {
                    // 刷新数据
                    onPageLoad();
                    // 保存昵称
                    SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.NICK_NAME, value1);
                } else if ("2".equals(type)) {
                    // The new avatar address is read from the response, not from savePath, because
                    // the server returns its own address for the uploaded image.
                    String image = JsonParse.getParamInfo(response.result, "headImg");
                    // 加载图片
                    HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle, image, headImageView);
                    // 把头像地址存起来
                    SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.HEAD_IMG, image);
                } else if ("4".equals(type)) {
                    onPageLoad();
                    // 把性别记录到本地
                    SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.SEX, value1);
                } else if ("5".equals(type)) {
                    onPageLoad();
                } else if ("8".equals(type)) {
                    onPageLoad();
                }
            }
        }, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }

    /**
     * 方法或功能:上传图片
     */
    private void upLoadImage() {
        // Wraps the cropped file in a one-item list for the upload call, which takes "2" as its
        // first argument.
        List<GalleryUploadImageInfo> uploadImageList = new ArrayList<>();
        GalleryUploadImageInfo image = new GalleryUploadImageInfo();
        image.setThumbImage(savePath);
        uploadImageList.add(image);
        addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets("2", uploadImageList, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                List<GalleryUploadImageInfo> list = (List<GalleryUploadImageInfo>) response.object;
                if (list != null && list.size() > 0) {
                    // On code 100 the first returned item's sourceImage becomes the new avatar
                    // value for type "2". An empty or null list ends the flow without a message.
                    modifyInfo("2", list.get(0).sourceImage(), "0", "0", "0");
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

    }

    /**
     * 方法或功能:生成性别选择器
     *
     * @param sexID 未使用
     */
    private void showSexWindow(String sexID) {
        // 生成数据
        List<String> sexValueList = new ArrayList<>();
        // The order of these entries gives the index that is sent: 0 for male and 1 for female,
        // matching the check in setValues.
        sexValueList.add(getString(R.string.male));
        sexValueList.add(getString(R.string.female));
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(getPageContext(), (options1, option2, options3, v) -> {
            // options1 is the index of the chosen entry, turned into the string "0" or "1".
            sex = options1 + "";
            // 请求服务器，修改
            String type = "4";
            String provinceID = "0";
            String cityID = "0";
            String districtID = "0";
            modifyInfo(type, sex, provinceID, cityID, districtID);
        }).setLineSpacingMultiplier(2.5f).build();
        pickerView.setPicker(sexValueList);
        pickerView.show();
    }

    /**
     * 方法或功能:选择生日
     */

    private void showTimeWindow() {
        Calendar calendar = Calendar.getInstance();
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        int max = calendar.get(Calendar.YEAR);
        // The allowed range runs from January 1 of the year 120 years before the current one up to
        // the present moment. The picker opens on the present date.
        int min = max - 120;
        calendarStart.set(min, 0, 1, 0, 0);
        TimePickerView timePickerView = new TimePickerBuilder(getPageContext(), (date, v) -> {
            // The new date is shown right away, before the server answers; a successful type "5"
            // call then reloads the profile.
            birthday = HHSoftDateUtils.convertDateToString(date, "yyyy-MM-dd");
            birthdayTextView.setText(birthday);
            String type = "5";
            String provinceID = "0";
            String cityID = "0";
            String districtID = "0";
            modifyInfo(type, birthday, provinceID, cityID, districtID);
        }).setDate(calendar).setRangDate(calendarStart, calendarEnd).build();
        timePickerView.show();
    }

    /**
     * 方法或功能:点击手机返回键
     */
    @Override
    public void onBackPressed() {
        // Behaves the same as the title bar's back button, so the starting screen always receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

}
