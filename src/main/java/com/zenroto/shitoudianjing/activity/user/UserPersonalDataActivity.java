/*
 * Shows the signed-in user's profile and lets rows be edited, saving each change through
 * UserDataManager.modifyInfo with a type code. onPageLoad fetches the profile into userInfo,
 * setValues fills the labels and photo-wall grid, and onClick routes each row: nickname and
 * signature go to UserPersonalInfoModifyActivity, constellation to UserConstellationActivity, and
 * sex and birthday open pickers on this page. The head image takes a longer chain: selector result
 * under 188, crop under 15, upload in upLoadImage, then modifyUserInfo with type "2". userInfo,
 * savePath and headInfos are shared across these callbacks, and the row handlers read userInfo,
 * which only a successful load sets.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.zenvirix.customview.HHAtMostGridView;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserInfoPhotoWallAdapter;
import com.zenroto.shitoudianjing.constant.PermissionsConstant;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.SystemUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人资料
 */
public class UserPersonalDataActivity extends HHSoftUIBaseLoadActivity
        implements View.OnClickListener {
    /**
     * Each row layout is the click target, and the matching TextView or ImageView below shows that
     * row's value.
     */
    private LinearLayout idNumLinearLayout, headLinearLayout, nickLinearLayout, sexLinearLayout, birthdayLinearLayout,
            constellationLinearLayout, liveAreaLinearLayout, signLinearLayout;
    private TextView idNumTextView, nickTextView,
            sexTextView, birthdayTextView, constellationTextView, liveAreaTextView, signTextView;
    private ImageView headImageView;
    /**
     * Photo-wall grid filled from the profile's gallery list in setValues; its item click listener
     * does nothing.
     */
    private HHAtMostGridView gridView;
    /***
     * 返回页面的requestCode标志
     */
    private static final int REQUEST_CODE_FOR_NAME = 1;
    /**
     * The three request codes must stay distinct from each other and from 188 and 15, which
     * onActivityResult handles as the picture selector's and the crop's results.
     */
    private static final int REQUEST_CODE_FOR_SIGN = 2;
    /**
     * Request code for UserConstellationActivity, whose result carries both a display name and an
     * ID.
     */
    private static final int REQUEST_CODE_FOR_XING = 3;

    /**
     * Profile from the userInfo request; null until that request returns code 100, then updated in
     * place as edits come back.
     */
    private UserInfo userInfo;

    /**
     * Picker position as a string, "0" for the first entry (male) and "1" for the second (female).
     */
    private String sex;

    /**
     * savePath is the crop output file, created anew in the 188 branch and read again when the
     * crop returns under 15; headImageUrl holds the uploaded image's source URL.
     */
    private String savePath="",headImageUrl;

    //待上传的头像图片信息
    private List<GalleryUploadImageInfo> headInfos=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_personal_data_title);
        topViewManager().topView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
        topViewManager().lineView().setVisibility(View.GONE);
        // The inflated layout is added before initListeners runs, because that method dereferences
        // the row fields that initView assigns.
        containerView().addView(initView());
        initListeners();
        // The page starts in LOADING; the callbacks in onPageLoad move it to SUCCESS, NODATA or
        // FAILED.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_personal_info, null);
        gridView=getViewByID(view,R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        idNumLinearLayout = getViewByID(view, R.id.ll_user_personal_data_id);
        idNumTextView = getViewByID(view, R.id.tv_user_personal_data_id);
        headLinearLayout = getViewByID(view, R.id.ll_user_personal_data_head);
        headImageView = getViewByID(view, R.id.iv_user_personal_data_head);
        nickLinearLayout = getViewByID(view, R.id.ll_user_personal_data_name);
        nickTextView = getViewByID(view, R.id.tv_user_personal_data_name);
        sexLinearLayout = getViewByID(view, R.id.ll_user_personal_data_sex);
        sexTextView = getViewByID(view, R.id.tv_user_personal_data_sex);
        birthdayLinearLayout = getViewByID(view, R.id.ll_user_personal_data_birthday);
        birthdayTextView = getViewByID(view, R.id.tv_user_personal_data_birthday);
        constellationLinearLayout = getViewByID(view, R.id.ll_user_personal_data_constellation);
        constellationTextView = getViewByID(view, R.id.tv_user_personal_data_constellation);
        liveAreaLinearLayout = getViewByID(view, R.id.ll_user_personal_data_live_area);
        liveAreaTextView = getViewByID(view, R.id.tv_user_personal_data_live_area);
        signLinearLayout = getViewByID(view, R.id.ll_user_personal_data_sign);
        signTextView = getViewByID(view, R.id.tv_user_personal_data_sign);

        return view;
    }

    private void initListeners() {
        idNumLinearLayout.setOnClickListener(this);
        headLinearLayout.setOnClickListener(this);
        nickLinearLayout.setOnClickListener(this);
        sexLinearLayout.setOnClickListener(this);
        birthdayLinearLayout.setOnClickListener(this);
        constellationLinearLayout.setOnClickListener(this);
        liveAreaLinearLayout.setOnClickListener(this);
        signLinearLayout.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // Fetches the profile for the stored user ID, registered with the base class under the key
        // "userInfo"; code 100 carries a UserInfo, 101 means no data, and any other code or a
        // transport failure shows the failed state.
        addRequestCallToMap("userInfo", UserDataManager.userInfo(UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    if (100 == response.code) {
                        userInfo = (UserInfo) response.object;
                        // setValues is called only here, so the labels are filled only once
                        // userInfo is non-null.
                        setValues();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else if (101 == response.code) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                },
                (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void setValues() {
        idNumTextView.setText(userInfo.getAccountID());
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle, userInfo.getHeadImg(),
                headImageView);
        nickTextView.setText(userInfo.getNickName());
        // Only "0" maps to male; any other value, null included, shows female, which matches the
        // sex picker sending "0" for its first entry.
        if ("0".equals(userInfo.getSex())) {
            sexTextView.setText(R.string.user_personal_data_sex_male);
        } else {
            sexTextView.setText(R.string.user_personal_data_sex_female);
        }
        birthdayTextView.setText(userInfo.getBirthDate());
        constellationTextView.setText(userInfo.getConstellationName());
        liveAreaTextView.setText(userInfo.getRegionName());
        signTextView.setText(userInfo.getPersonalAutograph());

        // A new adapter is built over the profile's gallery list on each successful load.
        UserInfoPhotoWallAdapter adapter = new UserInfoPhotoWallAdapter(getPageContext(), userInfo.getUserGalleryList());
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The ID and live-area rows also have this listener but reach default, so clicks on them
        // do nothing.
        switch (v.getId()) {

            //头像照片
            case R.id.ll_user_personal_data_head:
                // The selector opens only when the camera and storage permissions are already
                // held; otherwise only a permission request is made on this click.
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    //可以获取写入读取外部存储卡
                    CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(), 1,true);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            case R.id.ll_user_personal_data_name:
                Intent intent1 = new Intent(getPageContext(), UserPersonalInfoModifyActivity.class);
                // mark "1" selects nickname mode in UserPersonalInfoModifyActivity and "2" selects
                // signature mode; the current userInfo goes along as "model".
                intent1.putExtra("mark", "1");
                intent1.putExtra("model", userInfo);
                startActivityForResult(intent1, REQUEST_CODE_FOR_NAME);
                break;
            //签名
            case R.id.ll_user_personal_data_sign:
                Intent intent2 = new Intent(getPageContext(), UserPersonalInfoModifyActivity.class);
                intent2.putExtra("mark", "2");
                intent2.putExtra("model", userInfo);
                startActivityForResult(intent2, REQUEST_CODE_FOR_SIGN);
                break;
            //性别
            case R.id.ll_user_personal_data_sex:
                showSexWindow();
                break;
            //出生日期
            case R.id.ll_user_personal_data_birthday:
                showBirthdayWindow();
                break;
            case R.id.ll_user_personal_data_constellation:
                Intent intent3=new Intent(getPageContext(),UserConstellationActivity.class);
                startActivityForResult(intent3, REQUEST_CODE_FOR_XING);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code, including the crop's.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_NAME:
                    if (null == data) {
                        return;
                    }
                    // The modify page has already saved the value on the server and in preferences
                    // before returning it, so only the local model and label change here.
                    String name = data.getStringExtra("content");
                    userInfo.setNickName(name);
                    nickTextView.setText(userInfo.getNickName());
                    break;
                case REQUEST_CODE_FOR_SIGN:
                    if (null == data) {
                        return;
                    }
                    String sign = data.getStringExtra("content");
                    userInfo.setPersonalAutograph(sign);
                    signTextView.setText(userInfo.getPersonalAutograph());
                    break;
                case REQUEST_CODE_FOR_XING:
                    if (null == data) {
                        return;
                    }
                    // The constellation result arrives under the "constellationName" key for the
                    // label; its "constellationID" is saved as type "6".
                    String xingzuo = data.getStringExtra("constellationName");
                    constellationTextView.setText(xingzuo);
                    modifyUserInfo(data.getStringExtra("constellationID"), "6");
                    break;
                //上传头像（图片选择器返回）
                case 188:
                    if (null == data) {
                        return;
                    }
                    // headInfos is emptied so that a new pick replaces any earlier one; the crop
                    // branch then adds a single entry.
                    if(headInfos!=null){
                        headInfos.clear();
                    }else{
                        headInfos=new ArrayList<>();
                    }
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if(selectList != null && selectList.size() > 0){
                        String path;
                        // Only the first selected item is used, and its compressed path is
                        // preferred when the selector compressed it.
                        LocalMedia localMedia = selectList.get(0);
                        if (localMedia.isCompressed()) {
                            path=localMedia.getCompressPath();
                        } else {
                            path=localMedia.getPath();
                        }
                        // A fresh output path for each pick; the crop's result comes back under
                        // request code 15, matching the last argument.
                        savePath = CommonUtils.createImgPath();
                        SystemUtils.cropImage(this,path, savePath, 1, 1, 300, 15);
                    }
                    break;
                // the cropped head image, written to savePath
                case 15:
                    // The cropped file is located through savePath rather than the result intent,
                    // so this branch does not check data before wrapping it as the upload's thumb
                    // image.
                    GalleryUploadImageInfo headImageInfo = new GalleryUploadImageInfo();
                    headImageInfo.setThumbImage(savePath);
                    headInfos.add(headImageInfo);

                    upLoadImage();
                    break;
            }
        }
    }


    /**
     * Type codes sent to the server: "1" is the nickname, "8" the signature, "2" the head image,
     * "4" the sex, "5" the birthday and "6" the constellation. The progress dialog cannot be
     * cancelled and is dismissed when the response arrives.
     */
    private void modifyUserInfo(String value,String type) {
        // Non-cancellable progress dialog, dismissed first thing in the success callback.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        // The three "0" arguments are the same for every caller; only the type, the value and the
        // user ID vary.
        addRequestCallToMap("modifyInfo", UserDataManager.modifyInfo(type,"0", value,"0","0",
                UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // The server's message is shown for every response, whether or not its code is
                    // 100.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);

                    // Only types "1", "8" and "2" update the model and preferences here; for "4",
                    // "5" and "6" the caller has already set the label before sending.
                    if (100 == response.code) {
                        if ("1".equals(type)) {
                            userInfo.setNickName(value);
                            nickTextView.setText(userInfo.getNickName());
                            SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.NICK_NAME,
                                    userInfo.getNickName());
                        }else if("8".equals(type)){
                            userInfo.setPersonalAutograph(value);
                            signTextView.setText(userInfo.getPersonalAutograph());
                            SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.SIGN,
                                    userInfo.getPersonalAutograph());
                        } else if("2".equals(type)){
                            userInfo.setHeadImg(value);
                            // The new URL is loaded with Glide directly, without the circle loader
                            // that setValues uses.
                            Glide.with(getPageContext()).load(userInfo.getHeadImg()).into(headImageView);
                            SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.HEAD_IMG,
                                    value);
                        }

                    }
                },
                (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 性别选择器
     */
    private void showSexWindow() {
        // Order matters: the chosen list position becomes the sex code, so male at 0 and female at
        // 1 must keep matching the "0" check in setValues.
        List<String> sexList = new ArrayList<>();
        sexList.add(getString(R.string.user_personal_data_sex_male));
        sexList.add(getString(R.string.user_personal_data_sex_female));

        OptionsPickerView pwOptions = new OptionsPickerBuilder(getPageContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                sex = options1 + "";
                sexTextView.setText("1".equals(sex) ? "女" : "男");
                // Sends the position string, for example "1" after choosing the second entry, as
                // type "4".
                modifyUserInfo(sex, "4");
            }
        }).setLineSpacingMultiplier((float) 2.5).build();
        pwOptions.setPicker(sexList);
        pwOptions.show();
    }


    private void showBirthdayWindow() {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // The range starts 120 years before the current year and ends at today, with today
        // preselected; Calendar months count from zero, so month argument 1 is February.
        startCalendar.set(nowCalendar.get(Calendar.YEAR) - 120, 1, 1, 0, 0);

        // The boolean array turns on only the year, month and day columns; hours, minutes and
        // seconds are hidden.
        TimePickerBuilder builder = new TimePickerBuilder(getPageContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is shown and saved as yyyy-MM-dd.
                String showTime = HHSoftDateUtils.convertDateToString(date, "yyyy-MM-dd");
                birthdayTextView.setText(showTime);
                modifyUserInfo(showTime, "5");
            }
        }).setDate(nowCalendar).setRangDate(startCalendar, endCalendar).
                setType(new boolean[]{true, true, true, false, false, false});
        TimePickerView pvTime = builder.build();
        pvTime.show();
    }

    /**
     * 图片上传方法
     */
    private void upLoadImage() {
        // Uploads headInfos under category "8"; on code 100 the first returned item's sourceImage
        // becomes the new head URL, which is shown at once and then saved with modifyUserInfo type
        // "2".
        addRequestCallToMap("userUploadImgMultipleSheets",
                UserDataManager.userUploadImgMultipleSheets("8",headInfos,
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (100 == response.code) {
                                List<GalleryUploadImageInfo> list= (List<GalleryUploadImageInfo>) response.object;
                                if (list != null && list.size() > 0) {
                                    // Only the first returned image is used, matching the single
                                    // entry the crop branch added.
                                    headImageUrl = list.get(0).sourceImage();
                                    HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.user_first_login_head_bg,
                                            headImageUrl, headImageView);
                                    modifyUserInfo(headImageUrl,"2");
                                }
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        },
                        (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
