/*
 * Adapter for lists whose rows all share one layout: the constructor registers a single delegate
 * that accepts every item and passes binding on to the subclass's convert, so a subclass only has
 * to fill in that one method.
 */
package com.melreren.adapter.baseadapter;

import android.content.Context;

import com.melreren.adapter.baseadapter.base.ItemViewDelegate;
import com.melreren.adapter.baseadapter.base.ViewHolder;

import java.util.List;

/**
 * Single-type adapter: every item uses layoutId and is bound by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;

        // This delegate reads the constructor's layoutId, not mLayoutId, so changing the field
        // later does not change what new rows inflate. As the only delegate, it always gets view
        // type 0.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
