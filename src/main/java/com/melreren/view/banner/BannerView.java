/*
 * Wraps a ViewPager whose adapter reports LOOP_COUNT pages once there are two or more images and
 * maps each page position back to an image by modulo. While isRunning is set, a main-thread
 * Handler runs mAutoScrollTask every INTERVAL. The task advances one page with animation, or, at
 * the last page, jumps without animation to the matching middle page through setCurrentItem. start
 * and stop switch the task on and off; touch down removes the pending run and touch up reposts it
 * while running. Images are only appended, and pages rebuild on notifyDataSetChanged.
 */
package com.melreren.view.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melreren.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager显示图片地址列表，多于一张时可无限向左右滑动，start后每隔几秒自动翻到下一张，
 * 手指按住时暂停。Page positions are taken modulo the image count.
 */
public class BannerView extends FrameLayout {

    /**
     * 自动翻页间隔（毫秒）
     */
    private static final long INTERVAL = 3000;
    /**
     * Page count when there is more than one image. Kept well below Integer.MAX_VALUE because the
     * pager scrolls by position times width in int pixels.
     */
    private static final int LOOP_COUNT = 1000000;

    private ViewPager mViewPager;
    private BannerAdapter mAdapter;
    private final List<String> mBannerList = new ArrayList<>();
    private OnBannerListener mOnBannerListener;

    /**
     * Bound to the main looper, so the task runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked by the task so that it stops itself once this activity is finishing.
     */
    private Activity mActivity;
    /**
     * Set only by start and cleared by stop; touch handling reposts the task only while it is
     * true.
     */
    private boolean isRunning = false;

    private final Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) {
                return;
            }
            if (mActivity != null && mActivity.isFinishing()) {
                stop();
                return;
            }
            // With one image or none there is nothing to turn, but the task keeps rescheduling
            // until stopped.
            if (mAdapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mAdapter.getCount()) {
                    // 到达末尾，无动画跳回中间同一张图片的位置
                    setCurrentItem(next);
                } else {
                    mViewPager.setCurrentItem(next, true);
                }
            }
            // Reposts itself, so one run stays pending for as long as the banner is running.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdapter = new BannerAdapter();
        mViewPager.setAdapter(mAdapter);
    }

    public void setOnBannerListener(OnBannerListener onBannerListener) {
        mOnBannerListener = onBannerListener;
    }

    /**
     * 追加图片地址；调用notifyDataSetChanged后显示
     */
    public void addDatas(List<String> datas) {
        mBannerList.addAll(datas);
    }

    /**
     * Returns the live list, so changes to it show up after the next notify.
     */
    public List<String> getBannerList() {
        return mBannerList;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Jumps without animation. A position past the last page moves to the middle page showing the
     * same image (position modulo the image count).
     */
    public void setCurrentItem(int item) {
        int count = mAdapter.getCount();
        if (count > 1 && item >= count) {
            int size = mBannerList.size();
            // middle is the largest multiple of size not above count / 2, so middle + item % size
            // shows the same image. Example: with size 3 and count 1000000, middle = 500000 - 2 =
            // 499998, and item 1000000 becomes 499998 + 1 = 499999, which is image 1.
            int middle = count / 2 - (count / 2) % size;
            item = middle + item % size;
        }
        mViewPager.setCurrentItem(item, false);
    }

    /**
     * 开始自动轮播；activity结束后自动停止
     */
    public void start(Activity activity) {
        mActivity = activity;
        isRunning = true;
        // Removing first keeps repeated start calls from queuing two tasks that would turn pages
        // twice as often.
        mHandler.removeCallbacks(mAutoScrollTask);
        mHandler.postDelayed(mAutoScrollTask, INTERVAL);
    }

    /**
     * 停止自动轮播
     */
    public void stop() {
        isRunning = false;
        mHandler.removeCallbacks(mAutoScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时暂停自动翻页
                mHandler.removeCallbacks(mAutoScrollTask);
                if (mOnBannerListener != null) {
                    mOnBannerListener.onBannerItemTouch();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnBannerListener != null) {
                    mOnBannerListener.onBannerItemTouchUp();
                }
                if (isRunning) {
                    mHandler.removeCallbacks(mAutoScrollTask);
                    // Reposts with a full INTERVAL, so the next turn comes 3 seconds after the
                    // finger lifts.
                    mHandler.postDelayed(mAutoScrollTask, INTERVAL);
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so the ViewPager still receives swipes and the pages
        // still receive clicks.
        return super.dispatchTouchEvent(ev);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = mBannerList.size();
            // A single image gives one page with no looping, and an empty list gives none.
            return size > 1 ? LOOP_COUNT : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a looping position to a list index; pages exist only while the list is
            // non-empty, so the modulo never divides by zero.
            final int realPosition = position % mBannerList.size();
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerListener != null) {
                        mOnBannerListener.onBannerItemClick(v, realPosition);
                    }
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnBannerListener != null) {
                        mOnBannerListener.onBannerItemLongClick(v, realPosition);
                    }
                    // Consuming the long press keeps a click from also firing on release.
                    return true;
                }
            });
            ImageUtils.displayShopImage(mBannerList.get(realPosition), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added; the page object is the ImageView
            // itself, which is what isViewFromObject compares.
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt on every notify, so added images show at once.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public interface OnBannerListener {
        /**
         * 手指按下
         */
        void onBannerItemTouch();

        /**
         * 手指抬起或取消
         */
        void onBannerItemTouchUp();

        /**
         * @param position index in getBannerList()
         */
        void onBannerItemClick(View v, int position);

        void onBannerItemLongClick(View v, int position);
    }
}
