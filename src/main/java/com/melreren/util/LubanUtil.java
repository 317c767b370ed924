/*
 * Turns local image files into reduced JPEGs in a target directory. The single-file call only
 * adapts its listener to the list call. The list call runs every file in order on one new thread
 * per call. compress reads the bounds, subsamples by powers of two, rotates by the EXIF angle
 * through PictureUtil, and writes a new file. It never changes the source file.
 */
package com.melreren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片压缩：按比例缩小（长边不超过 1664 像素）、按 EXIF 转正，再以 JPEG 质量 60 写入目标目录。
 * onStart 在调用线程执行，压缩在后台线程，onSuccess / onError 回到主线程。
 */
public class LubanUtil {

    /**
     * The subsampled long side ends up at most 1664. For a long side of 4000 the factor becomes 4,
     * giving 1000 px, because a factor of 2 would still give 2000.
     */
    private static final int MAX_SIDE = 1664;
    private static final int QUALITY = 60;


    public interface OnLubanCompressListener {
        void onStart();

        void onSuccess(File file);

        void onError(Throwable e);
    }

    public interface OnLubanCompressListListener {
        void onStart();

        /**
         * 压缩后的文件，顺序与传入的路径一致。
         */
        void onSuccess(List<File> files);

        void onError(Throwable e);
    }

    private LubanUtil() {
    }

    /**
     * 压缩单张图片
     */
    public static void lubanCompress(Context context, final String filePath, final String targetDir,
                                     final OnLubanCompressListener listener) {
        // files.get(0) is the only result, since a single path yields one file on success and
        // nothing reaches onSuccess otherwise.
        lubanCompress(context, Collections.singletonList(filePath), targetDir, new OnLubanCompressListListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(List<File> files) {
                listener.onSuccess(files.get(0));
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    /**
     * 压缩多张图片，任何一张失败都只回调 onError。
     */
    public static void lubanCompress(Context context, final List<String> filePaths, final String targetDir,
                                     final OnLubanCompressListListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> files = new ArrayList<>();
                    for (int i = 0; i < filePaths.size(); i++) {
                        // The index keeps names apart when two files are written in the same
                        // millisecond.
                        files.add(compress(filePaths.get(i), targetDir, i));
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(files);
                        }
                    });
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The output name is the current time plus the index, e.g. "luban_1700000000000_0.jpg".
     */
    private static File compress(String filePath, String targetDir, int index) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The bounds pass leaves the size at -1 when the file is missing or not a decodable image,
        // so the method fails before allocating anything.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("无法读取图片: " + filePath);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + filePath);
        }
        // Rotation happens after subsampling, so it works on the smaller bitmap. A 90 or 270
        // degree turn swaps width and height but not the long side.
        int degree = PictureUtil.readPictureDegree(filePath);
        if (degree != 0) {
            bitmap = PictureUtil.rotaingImageView(degree, bitmap);
        }

        File dir = new File(targetDir);
        if (!dir.exists()) {
            // If the directory still cannot be created, the FileOutputStream below throws an
            // IOException, and the list call reports it through onError.
            dir.mkdirs();
        }
        File out = new File(dir, "luban_" + System.currentTimeMillis() + "_" + index + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
        } finally {
            // The stream is closed and the bitmap recycled even when compressing throws.
            fos.close();
            bitmap.recycle();
        }
        return out;
    }
}
