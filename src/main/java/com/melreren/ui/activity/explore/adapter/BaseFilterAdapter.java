/*
 * Generic base for filter lists: the subclass supplies the view holders, while this class keeps
 * the inflater and the data list, counts rows by list size and hands each row's element to its
 * holder's bind.
 */
package com.melreren.ui.activity.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;

import java.util.List;

public abstract class BaseFilterAdapter<T extends BaseFilterAdapter.BaseFilterViewHolder, E> extends BaseRecyclerAdapter<BaseFilterAdapter.BaseFilterViewHolder> {

    protected LayoutInflater inflater;

    protected List<E> dataList;

    public BaseFilterAdapter(Context context, List<E> dataList) {
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public void onBaseBindViewHolder(BaseFilterViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getContentItemCount() {
        return dataList.size();
    }

    /**
     * Subclasses fill one row from one element in bind; the adapter's bound uses this holder raw,
     * so nothing checks that its type parameter matches E.
     */
    public static abstract class BaseFilterViewHolder<T> extends BaseViewHolder {

        public BaseFilterViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(T data);
    }


}
