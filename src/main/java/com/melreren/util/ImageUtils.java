/*
 * Loads images into ImageViews. Each load first records its url as the view's latest request, then
 * shows a cached bitmap at once if there is one. Otherwise a pool worker fetches and subsamples
 * the image, caches it, and posts it to the main thread. There it is shown only if the view still
 * wants that url. Because requests may only be touched on the main thread, every display method
 * must be called there. The cache is shared by all views and threads.
 */
package com.melreren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.melreren.app.MyApplication;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：网络地址（http/https）用共享的 OkHttpClient 下载，其余当作本地文件路径；
 * 在后台线程用 BitmapFactory 解码（长边缩到不超过屏幕宽度的两倍），回主线程显示。
 * 解码结果按地址缓存在内存中。一个 ImageView 只显示它最后一次请求的图片。
 */
public class ImageUtils {

    /**
     * At most three images are fetched and decoded at once; further loads wait in the pool's
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Capacity is counted in bytes through sizeOf, and is one eighth of the heap limit. For
     * example, a 256 MB limit allows about 32 MB of bitmaps. LruCache synchronises its own access,
     * so workers can put while the main thread reads.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * The url each view asked for last; only touched on the main thread.
     */
    private static final Map<ImageView, String> requests = new WeakHashMap<>();

    private ImageUtils() {
    }

    /**
     * 房源图片、封面、图标等
     */
    public static void displayShopImage(String url, ImageView imageView) {
        load(url, imageView, false);
    }

    /**
     * 头像、照片
     */
    public static void displayPhotoImage(String url, ImageView imageView) {
        // Same path and result as displayShopImage.
        load(url, imageView, false);
    }

    /**
     * 裁成圆形显示（头像）
     */
    public static void displayRoundImageView(Context context, ImageView imageView, String url) {
        load(url, imageView, true);
    }

    /**
     * An empty url leaves the view as it is.
     */
    private static void load(final String url, final ImageView imageView, final boolean round) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Recording the url before the cache check means that when an older pending load for this
        // view finishes, it fails the equality test and does not overwrite this image.
        requests.put(imageView, url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            show(imageView, cached, round);
            return;
        }
        // The screen width is read on the calling thread. At 1080 px wide, images are subsampled
        // until their long side is at most 2160.
        final int maxSide = ScreenUtils.getScreenWidth(imageView.getContext()) * 2;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url, maxSide);
                // On failure nothing is cached or shown, and the view keeps its current image. The
                // next load of the same url tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been reused for another url meanwhile.
                        if (url.equals(requests.get(imageView))) {
                            show(imageView, bitmap, round);
                        }
                    }
                });
            }
        });
    }

    private static void show(ImageView imageView, Bitmap bitmap, boolean round) {
        if (round) {
            // The circular drawable wraps the same bitmap object that the cache holds.
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
            drawable.setCircular(true);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Null when the image can't be fetched or decoded.
     */
    private static Bitmap decode(String url, int maxSide) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            byte[] bytes = download(url);
            if (bytes == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels. This
            // lets sampleSize pick a factor before the real decode.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = sampleSize(options, maxSide);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxSide);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int maxSide) {
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Only powers of two are used. For a long side of 4000 and maxSide 2160, 4000>2160 gives
        // 2, and 2000≤2160 stops there. Unreadable bounds (-1) or a maxSide of 0 leave the factor
        // at 1.
        while (maxSide > 0 && longSide / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static byte[] download(String url) {
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            // Uses the shared client, so its interceptor's headers go out with image requests as
            // well.
            response = new MOkHttpUtil(MyApplication.getInstance()).getOkHttpClient().newCall(request).execute();
            // A non-2xx status or missing body counts as "can't be fetched", and decode returns
            // null.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().bytes();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (response != null) {
                // Closing in finally frees the response on every path: success, the null returns,
                // and IOException.
                response.close();
            }
        }
    }
}
