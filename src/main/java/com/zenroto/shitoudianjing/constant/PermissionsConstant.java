package com.zenroto.shitoudianjing.constant;

import android.Manifest;

/**
 * 页面用到的权限组
 */
public class PermissionsConstant {
    /**
     * 存储
     */
    public static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 相机
     */
    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    /**
     * 相机和存储
     */
    public static final String[] PERMISSIONS_CAMERA_AND_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 存储和录音
     */
    public static final String[] PERMISSIONS_STORAGE_AND_VOICE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
}
