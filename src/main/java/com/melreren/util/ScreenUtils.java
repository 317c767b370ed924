/*
 * Reports the display size in pixels from the resources' DisplayMetrics. It also renders a scroll
 * container's full content, including the part off screen, into a bitmap.
 */
package com.melreren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 截取整个滚动视图（ScrollView / NestedScrollView）的内容，包括屏幕外的部分；背景填白色。
     */
    public static Bitmap getScrollViewBitmap(ViewGroup scrollView) {
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // The height is the sum of the children's laid-out heights, so the view must already
            // be laid out, or the result is 0.
            h += scrollView.getChildAt(i).getHeight();
        }
        // RGB_565 uses two bytes per pixel and has no alpha, so 1080×5000 takes about 10.8 MB. A
        // width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows through wherever the content draws nothing.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }
}
