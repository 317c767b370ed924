/*
 * Starts the gallery, camera or system crop activity for the host Activity and turns the results
 * into one local file path for CameraResult. Each public getPhoto2 method starts one request code;
 * onResult then either finishes (gallery copy, camera file, crop file) or, for the crop variants,
 * starts a second REQUEST_CROP round that writes to a new temp file. cameraPath and cropPath carry
 * the target files between the launch and its result, which is why onSaveInstanceState and
 * onRestoreInstanceState keep them across Activity recreation.
 */
package com.melreren.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册 / 拍照 / 裁剪的具体实现，结果经 onResult（由 Activity 的 onActivityResult 转入）
 * 回调给 CameraResult。API 24 起文件通过 FileProvider（authority 为 包名 + ".fileprovider"）
 * 交给相机和裁剪程序。
 */
public class CameraCore {

    /**
     * 取图结果
     */
    public interface CameraResult {
        /**
         * @param filePath 选中、拍下或裁剪后的本地图片路径
         */
        void onCameraSuccess(String filePath);

        void onCameraFail(String message);
    }

    /**
     * onResult claims these five codes, so the host's own request codes must differ from them.
     */
    static final int REQUEST_ALBUM = 2001;
    static final int REQUEST_ALBUM_CROP = 2002;
    static final int REQUEST_CAMERA = 2003;
    static final int REQUEST_CAMERA_CROP = 2004;
    static final int REQUEST_CROP = 2005;

    /**
     * Crop output side in pixels, used for both outputX and outputY.
     */
    private static final int CROP_SIZE = 480;

    /**
     * Bundle keys under which the two paths survive Activity recreation.
     */
    private static final String KEY_CAMERA_PATH = "camera_core_camera_path";
    private static final String KEY_CROP_PATH = "camera_core_crop_path";

    private CameraResult cameraResult;
    private Activity activity;
    /**
     * 拍照时相机写入的文件
     */
    private String cameraPath;
    /**
     * 裁剪结果写入的文件
     */
    private String cropPath;

    public CameraCore(CameraResult cameraResult, Activity activity) {
        this.cameraResult = cameraResult;
        this.activity = activity;
    }

    /**
     * 从相册选图
     */
    public void getPhoto2Album() {
        activity.startActivityForResult(albumIntent(), REQUEST_ALBUM);
    }

    /**
     * 从相册选图后裁剪
     */
    public void getPhoto2AlbumCrop() {
        activity.startActivityForResult(albumIntent(), REQUEST_ALBUM_CROP);
    }

    /**
     * 拍照，照片写入 path
     */
    public void getPhoto2Camera(String path) {
        activity.startActivityForResult(cameraIntent(path), REQUEST_CAMERA);
    }

    /**
     * 拍照（写入 path）后裁剪
     */
    public void getPhoto2CameraCrop(String path) {
        activity.startActivityForResult(cameraIntent(path), REQUEST_CAMERA_CROP);
    }

    /**
     * Request codes other than this class's own are ignored, so Activities may forward every
     * result here.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_ALBUM_CROP && requestCode != REQUEST_CAMERA
                && requestCode != REQUEST_CAMERA_CROP && requestCode != REQUEST_CROP) {
            return;
        }
        // Any result other than RESULT_OK, such as the user backing out, fails the flow, in either
        // round of a crop flow.
        if (resultCode != Activity.RESULT_OK) {
            cameraResult.onCameraFail("取消");
            return;
        }
        switch (requestCode) {
            case REQUEST_ALBUM: {
                // The gallery returns the picked image as a uri in getData; without one there is
                // nothing to read.
                if (data == null || data.getData() == null) {
                    cameraResult.onCameraFail("没有选中图片");
                    return;
                }
                try {
                    // The picked uri is copied to a local temp file because CameraResult receives
                    // a file path, not a uri.
                    cameraResult.onCameraSuccess(copyToTempFile(data.getData()));
                } catch (IOException e) {
                    e.printStackTrace();
                    cameraResult.onCameraFail("读取图片失败");
                }
                break;
            }
            case REQUEST_ALBUM_CROP: {
                if (data == null || data.getData() == null) {
                    cameraResult.onCameraFail("没有选中图片");
                    return;
                }
                // The picked image becomes the crop input; the final path arrives later under
                // REQUEST_CROP.
                startCrop(data.getData());
                break;
            }
            case REQUEST_CAMERA:
                // The camera writes to the EXTRA_OUTPUT file, so the path stored by cameraIntent
                // is the result.
                cameraResult.onCameraSuccess(cameraPath);
                break;
            case REQUEST_CAMERA_CROP:
                // The photo just taken is cropped next, through the same uri form the camera was
                // given.
                startCrop(fileUri(new File(cameraPath)));
                break;
            case REQUEST_CROP:
                // cropPath was set by startCrop for this round.
                cameraResult.onCameraSuccess(cropPath);
                break;
            default:
                break;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Either path may be null when no flow has run; the Bundle stores it as given.
        outState.putString(KEY_CAMERA_PATH, cameraPath);
        outState.putString(KEY_CROP_PATH, cropPath);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the paths so a result that arrives after recreation still finds its file.
        cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        cropPath = savedInstanceState.getString(KEY_CROP_PATH);
    }

    private Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private Intent cameraIntent(String path) {
        // Stored before launching, because the REQUEST_CAMERA and REQUEST_CAMERA_CROP branches of
        // onResult read it back.
        cameraPath = path;
        File file = new File(path);
        // Missing parent directories are created so the output file can be written.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri = fileUri(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags give the camera app access to a FileProvider content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * 系统裁剪：1:1，输出 480x480 的 JPEG 到新的临时文件。
     */
    private void startCrop(Uri input) {
        // Each crop gets a fresh temp file and replaces any earlier cropPath.
        cropPath = PictureUtil.getTempFilePath();
        Uri output = fileUri(new File(cropPath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // return-data false: the result is read from the output file, not from a bitmap in the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The crop app writes through the output uri, so it gets write access via ClipData.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * file:// before API 24, FileProvider content:// from API 24 on.
     */
    private Uri fileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 把相册返回的图片复制成临时文件，返回其路径。
     */
    private String copyToTempFile(Uri uri) throws IOException {
        String path = PictureUtil.getTempFilePath();
        InputStream in = activity.getContentResolver().openInputStream(uri);
        // openInputStream may return null; this is turned into an IOException so onResult reports
        // it as a read failure.
        if (in == null) {
            throw new IOException("无法打开 " + uri);
        }
        OutputStream out = new FileOutputStream(path);
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed even when the copy stops part way.
            in.close();
            out.close();
        }
        return path;
    }
}
