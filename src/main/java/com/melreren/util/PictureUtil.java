/*
 * Provides the temp directory and file paths used for camera, crop and compressed images. It also
 * reads the EXIF rotation of a photo and applies a rotation to a bitmap. LubanUtil.compress uses
 * the two rotation methods together to turn photos upright.
 */
package com.melreren.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.melreren.app.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * 图片工具类：临时图片目录、拍照文件路径、旋转角度。
 */
public class PictureUtil {

    private PictureUtil() {
    }

    /**
     * 临时图片目录（拍照、裁剪、压缩的文件都放在这里）：应用外部缓存目录下的 picture，
     * 外部存储不可用时用内部缓存目录。目录不存在时会创建。
     */
    public static String getTempFileDir() {
        File base = MyApplication.getInstance().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache directory is used instead.
        if (base == null) {
            base = MyApplication.getInstance().getCacheDir();
        }
        File dir = new File(base, "picture");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 新的临时图片文件路径，例如 ".../picture/IMG_1700000000000.jpg"（文件尚未创建）。
     */
    public static String getTempFilePath() {
        // Names have millisecond resolution, so two calls within the same millisecond return the
        // same path.
        return getTempFileDir() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 读取图片 EXIF 中的旋转角度：0、90、180 或 270。
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations and the NORMAL default for a missing tag all fall to 0,
            // meaning no rotation.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 把图片顺时针旋转 angle 度，返回新的 Bitmap。
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Passing true filters the result. A 4000×3000 bitmap turned 90 degrees comes out
        // 3000×4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
