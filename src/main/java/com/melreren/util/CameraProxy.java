/*
 * Wraps CameraCore so both camera flows start only after the CAMERA permission is granted, while
 * the gallery flows, results and state calls pass straight through. A refused permission is
 * reported through the same CameraResult.onCameraFail the core uses, so callers handle a single
 * failure callback.
 */
package com.melreren.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 取图入口：拍照前先通过 MPermissionsUtils 申请相机权限，再交给 CameraCore。
 * Activity 需要把 onActivityResult、onSaveInstanceState、onRestoreInstanceState 转给它，
 * 把 onRequestPermissionsResult 转给 MPermissionsUtils。
 */
public class CameraProxy {

    private CameraCore cameraCore;
    /**
     * Kept here as well as in the core to report a refused permission.
     */
    private CameraCore.CameraResult cameraResult;
    private Activity activity;

    public CameraProxy(CameraCore.CameraResult cameraResult, Activity activity) {
        this.cameraResult = cameraResult;
        this.activity = activity;
        // One CameraCore per proxy, so the paths it saves belong to this Activity's flows.
        cameraCore = new CameraCore(cameraResult, activity);
    }

    /**
     * 相册
     */
    public void getPhoto2Album() {
        // No permission check is made before the gallery flows.
        cameraCore.getPhoto2Album();
    }

    /**
     * 相册 + 裁剪
     */
    public void getPhoto2AlbumCrop() {
        cameraCore.getPhoto2AlbumCrop();
    }

    /**
     * 拍照，照片保存到 path
     */
    public void getPhoto2Camera(final String path) {
        // The camera starts only inside passPermissions, so a refusal leaves cameraPath as it was.
        MPermissionsUtils.getInstance().checkPermissions(activity, new String[]{Manifest.permission.CAMERA},
                new MPermissionsUtils.PermissionsResult() {
                    @Override
                    public void passPermissions() {
                        cameraCore.getPhoto2Camera(path);
                    }

                    @Override
                    public void forbidPermissions() {
                        // Refusal ends the flow with a failure; no activity is started.
                        cameraResult.onCameraFail("没有相机权限");
                    }
                });
    }

    /**
     * 拍照（保存到 path）+ 裁剪
     */
    public void getPhoto2CameraCrop(final String path) {
        // Same permission gate as getPhoto2Camera, ending in the crop variant.
        MPermissionsUtils.getInstance().checkPermissions(activity, new String[]{Manifest.permission.CAMERA},
                new MPermissionsUtils.PermissionsResult() {
                    @Override
                    public void passPermissions() {
                        cameraCore.getPhoto2CameraCrop(path);
                    }

                    @Override
                    public void forbidPermissions() {
                        cameraResult.onCameraFail("没有相机权限");
                    }
                });
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // Forwarded as is; the core ignores request codes that are not its own.
        cameraCore.onResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        // The core's saved paths go into the Activity's state bundle.
        cameraCore.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        cameraCore.onRestoreInstanceState(savedInstanceState);
    }
}
