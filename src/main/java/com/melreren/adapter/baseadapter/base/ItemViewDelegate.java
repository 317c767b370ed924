/*
 * Defines one row kind: its layout, which items it takes, and how to fill it.
 */
package com.melreren.adapter.baseadapter.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
