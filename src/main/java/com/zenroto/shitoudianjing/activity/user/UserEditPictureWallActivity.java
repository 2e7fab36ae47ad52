/*
 * Edits the user's photo wall and saves it to the profile. The page loads the user's profile and
 * puts the existing gallery images into a GalleryUploadImageView set up for editing. New images
 * from the picker come back to onActivityResult. They are added to the view and saved at once.
 * First the new local images are uploaded, then the full list is sent through modifyInfo as one
 * joined string. Deleting an image calls the server first, and the tile is removed only on
 * success. Every way out of the page sets RESULT_OK.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.GalleryUploadImageInfo;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.CommonUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.view.GalleryUploadImageView;

import java.util.ArrayList;
import java.util.List;

public class UserEditPictureWallActivity extends HHSoftUIBaseLoadActivity {

    private GalleryUploadImageView uploadView;
    /**
     * Set from the profile response in onPageLoad. setValues reads its gallery list.
     */
    private UserInfo userInfo;
    /**
     * Rebuilt on each picker result from the chosen paths. It is separate from the local list of
     * the same name in setValues and getSavePathString.
     */
    private List<GalleryUploadImageInfo> imageInfoList;
    /**
     * Kept as a field so getSavePathString can flip its isEdit flag while reading the chosen
     * images.
     */
    private GalleryUploadImageView.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText("照片墙");
        topViewManager().titleTextView().setTextColor(ContextCompat.getColor(getPageContext(),R.color.black));
        containerView().addView(initView());
        // initValues needs uploadView, so it must come after initView has added the layout.
        initValues();
        // The top back control and the system back key both finish with RESULT_OK, even if nothing
        // changed.
        topViewManager().backTextView().setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        // The profile is fetched in onPageLoad while the page is in this state.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("userInfo", UserDataManager.userInfo(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            // Code 100 fills the view before the state turns to SUCCESS. Code 101 shows the
            // no-data view. Other codes and network failures show the failed view.
            if (response.code == 100) {
                userInfo = (UserInfo) response.object;
                setValues();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.user_info_picture_wall, null);
        uploadView = (GalleryUploadImageView) view.findViewById(R.id.guiv_info_photo_wall);
        return view;
    }

    private void initValues() {
        // Nine is the image cap. With no images yet, maxCount is 9 - 0 = 9. Tiles are laid out
        // three per row, across the screen width minus 30dp with 10dp padding.
        builder = new GalleryUploadImageView.Builder(getPageContext()).maxCount(9 - uploadView.getChooseImageSize()).paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10)).totalWidth(HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 30)).rowMaxCount(3).isEdit(true).defaultImage(R.drawable.user_wall_default).uploadImageListener(new GalleryUploadImageView.IGalleryUploadImageListener() {
            @Override
            public void onLoadImage(String imageUrl, ImageView imageView) {

            }

            @Override
            public void onChooseImage(int position) {
                // The remaining room is worked out again at each tap. With 4 images shown, the
                // picker allows 9 - 4 = 5 more.
                CommonUtils.getImagePictureSelector(getPageContext(), 1, 9 - uploadView.getChooseImageSize(), true);
            }

            @Override
            public void onDeleteImage(int position, String imagePath) {
                // The path reported by the view is passed to deletePicture as the photo ID.
                deletePicture(imagePath, position);
            }

            @Override
            public void onBrowerImage(int position, List<GalleryUploadImageInfo> imageList) {
                // Before the preview opens, each entry's big image is replaced by its thumbnail.
                for (int i = 0; i < imageList.size(); i++) {
                    imageList.get(i).setBigImage(imageList.get(i).thumbImage());
                }
                // The cast needs the view to pass an ArrayList; any other List type throws
                // ClassCastException here.
                CommonUtils.lookBigImage(getPageContext(), position, (ArrayList<GalleryUploadImageInfo>) imageList);
            }
        });
        uploadView.init(builder);
    }

    private void setValues() {
        // An empty or missing gallery leaves the view at its default state.
        if (userInfo.getUserGalleryList() == null || userInfo.getUserGalleryList().size() <= 0) {
            return;
        }
        // Each server gallery entry becomes a GalleryUploadImageInfo with thumbnail, big image and
        // gallery ID. addItemsForServer then loads them as images that already exist.
        List<GalleryUploadImageInfo> imageInfoList = new ArrayList<>();
        for (int i = 0; i < userInfo.getUserGalleryList().size(); i++) {
            GalleryUploadImageInfo imageInfo = new GalleryUploadImageInfo();
            imageInfo.setThumbImage(userInfo.getUserGalleryList().get(i).getThumbImg());
            imageInfo.setBigImage(userInfo.getUserGalleryList().get(i).getBigImg());
            imageInfo.setGalleryId(userInfo.getUserGalleryList().get(i).getGalleryID());
            imageInfoList.add(imageInfo);
        }
        uploadView.addItemsForServer(imageInfoList);
    }

    /**
     * The chosen images are read twice. The read with isEdit off becomes the full list used for
     * the saved string. The read with isEdit on is the list sent for upload. The flag is left
     * true, as initValues set it.
     */
    private void getSavePathString() {
        builder.isEdit(false);
        final List<GalleryUploadImageInfo> totalImageInfoList = uploadView.getChooseImageList();
        builder.isEdit(true);
        final List<GalleryUploadImageInfo> imageInfoList = uploadView.getChooseImageList();
        if (imageInfoList.size() > 0) {
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
            // "4" is passed to the upload unchanged.
            addRequestCallToMap("userUploadImgMultipleSheets", UserDataManager.userUploadImgMultipleSheets("4", imageInfoList, (call, response) -> {
                if (response.code == 100) {
                    List<GalleryUploadImageInfo> imageInfoList1 = (List<GalleryUploadImageInfo>) response.object;
                    // Only entries whose gallery ID is "0" are replaced. Each one is matched to an
                    // uploaded image by big-image path, then takes the server's paths and ID at
                    // the same index i. This relies on the response list keeping the order of the
                    // upload list.
                    for (GalleryUploadImageInfo temp : totalImageInfoList) {
                        if ("0".equals(temp.getGalleryId())) {
                            for (int i = 0; i < imageInfoList.size(); i++) {
                                if (temp.bigImage().equals(imageInfoList.get(i).bigImage())) {
                                    temp.setBigImage(imageInfoList1.get(i).bigImage());
                                    temp.setSourceImage(imageInfoList1.get(i).sourceImage());
                                    temp.setThumbImage(imageInfoList1.get(i).thumbImage());
                                    temp.setGalleryId(imageInfoList1.get(i).getGalleryId());
                                    break;
                                }
                            }
                        }
                    }
                    // Each image becomes "thumb,big,source", and images are joined with "|". The
                    // trailing "|" is removed, so two images give "t1,b1,s1|t2,b2,s2". An empty
                    // list gives an empty string.
                    StringBuilder photoBuilder = new StringBuilder();
                    for (GalleryUploadImageInfo temp : totalImageInfoList) {
                        photoBuilder.append(temp.thumbImage());
                        photoBuilder.append(",");
                        photoBuilder.append(temp.bigImage());
                        photoBuilder.append(",");
                        photoBuilder.append(temp.sourceImage());
                        photoBuilder.append("|");
                    }
                    if (photoBuilder.length() > 0) {
                        photoBuilder.deleteCharAt(photoBuilder.length() - 1);
                    }
                    // false, because the upload already opened the progress dialog. The success
                    // callback of modifyInfo closes it.
                    modifyInfo(photoBuilder.toString(), false);
                } else {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                }
            }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            StringBuilder photoBuilder = new StringBuilder();
            for (GalleryUploadImageInfo temp : totalImageInfoList) {
                photoBuilder.append(temp.thumbImage());
                photoBuilder.append(",");
                photoBuilder.append(temp.bigImage());
                photoBuilder.append(",");
                photoBuilder.append(temp.sourceImage());
                photoBuilder.append("|");
            }
            if (photoBuilder.length() > 0) {
                photoBuilder.deleteCharAt(photoBuilder.length() - 1);
            }
            // Nothing new was uploaded, so modifyInfo is told to open the progress dialog itself.
            modifyInfo(photoBuilder.toString(), true);
        }
    }

    private void modifyInfo(String UserPhotoList, boolean isFirst) {
        if (isFirst) {
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        }
        // The joined photo string is sent with the user ID. "3" and the "0" values are passed
        // unchanged.
        addRequestCallToMap("modifyInfo", UserDataManager.modifyInfo("3", "0", UserPhotoList, "0", "0", UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (response.code == 100) {
                setResult(RESULT_OK);
                finish();
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 拍照选择图片
            case 188:
                if (data == null) {
                    return;
                }
                // The field is reused, so it is cleared before the new batch is added.
                if (imageInfoList != null) {
                    imageInfoList.clear();
                } else {
                    imageInfoList = new ArrayList<>();
                }
                List<LocalMedia> tempList = PictureSelector.obtainMultipleResult(data);
                if (tempList != null && tempList.size() > 0) {
                    List<String> temp = new ArrayList<>();
                    for (int i = 0; i < tempList.size(); i++) {
                        GalleryUploadImageInfo imageInfo = new GalleryUploadImageInfo();
                        String path;
                        // If the picker compressed an image, the compressed file is used;
                        // otherwise the original path is used.
                        if (tempList.get(i).isCompressed()) {
                            path = tempList.get(i).getCompressPath();
                        } else {
                            path = tempList.get(i).getPath();
                        }
                        imageInfo.setThumbImage(path);
                        temp.add(path);
                        imageInfoList.add(imageInfo);
                    }
                    uploadView.addItems(temp);
                }
                // Saving starts right after each picker result, even when the picker returned no
                // images. In that case the current list is saved unchanged.
                getSavePathString();
                break;
            default:
                break;
        }
    }

    /**
     * 删除图片
     */
    private void deletePicture(String photoID, final int position) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("deletePicture", UserDataManager.deletePicture(photoID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            // The tile is removed only when the server confirms the delete, so a failed delete
            // leaves the wall as it was.
            if (response.code == 100) {
                uploadView.deleteImage(position);
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
