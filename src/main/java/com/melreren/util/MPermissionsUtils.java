/*
 * Asks for runtime permissions through a single shared instance that holds at most one pending
 * callback. checkPermissions requests only the permissions not yet granted and stores the
 * callback. onRequestPermissionsResult hands the outcome to that callback once. A second request
 * made before the first result arrives replaces the stored callback.
 */
package com.melreren.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：checkPermissions 发起申请，Activity 必须把 onRequestPermissionsResult 转给
 * MPermissionsUtils.getInstance().onRequestPermissionsResult，结果再交给当初的回调。
 */
public class MPermissionsUtils {

    /**
     * Only results carrying this code are handled. It must not clash with other request codes used
     * by the same Activity.
     */
    private static final int REQUEST_CODE = 3001;

    public interface PermissionsResult {
        /**
         * 所有权限都已授予
         */
        void passPermissions();

        /**
         * 至少有一项被拒绝
         */
        void forbidPermissions();
    }

    private static class SingleLoader {
        private static final MPermissionsUtils INSTANCE = new MPermissionsUtils();
    }

    public static MPermissionsUtils getInstance() {
        return SingleLoader.INSTANCE;
    }

    private PermissionsResult permissionsResult;

    private MPermissionsUtils() {
    }

    /**
     * 已全部授予时直接回调 passPermissions，否则向系统申请缺少的权限。
     */
    public void checkPermissions(Activity activity, String[] permissions, PermissionsResult result) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permissions array also counts as all granted.
        if (denied.isEmpty()) {
            result.passPermissions();
        } else {
            permissionsResult = result;
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), REQUEST_CODE);
        }
    }

    /**
     * Results for request codes this class did not start are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        // Clearing before the callback runs means a repeated result is ignored, and the callback
        // may safely start a new request.
        PermissionsResult result = permissionsResult;
        permissionsResult = null;
        // Android delivers empty result arrays when the request is cancelled, and that case counts
        // as refused.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            result.passPermissions();
        } else {
            result.forbidPermissions();
        }
    }
}
