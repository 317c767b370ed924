package com.melreren.adapter.baseadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made page views. The list is the caller's own object: after adding or removing
 * views the caller calls notifyDataSetChanged, and removed pages leave the pager.
 */
public class BasePagerViewAdapter extends PagerAdapter {

    private List<View> mViews;

    public BasePagerViewAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A page still in the list moves to its new index; a page no longer in it is destroyed.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
