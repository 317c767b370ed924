/*
 * Puts a single extra row after another RecyclerView adapter's rows. Positions below the inner
 * count are passed straight to the inner adapter for type, creation and binding. The position just
 * past the last inner row gets a reserved view type, a holder inflated from mLoadMoreLayoutId and
 * a bind that only calls the listener. The row exists only while the layout id is nonzero.
 */
package com.melreren.adapter.baseadapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melreren.adapter.baseadapter.base.ViewHolder;

/**
 * Adds one load-more row after the inner adapter's rows while a load-more layout is set. Each
 * time that row is bound (scrolled into view) the listener is asked for the next page.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set far above the small types the delegate manager hands out (0, 1, 2 ...), so
     * onCreateViewHolder can tell the wrapper's own row apart from the inner adapter's rows.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private RecyclerView.Adapter mInnerAdapter;
    private int mLoadMoreLayoutId;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    /**
     * A layout id of 0 is the "no more data" state: the extra row drops out of both the count and
     * the type check.
     */
    private boolean hasLoadMore() {
        return mLoadMoreLayoutId != 0;
    }

    /**
     * With 10 inner rows and a layout set, the count is 11 and only position 10 passes this check;
     * with layout 0, no position passes.
     */
    private boolean isShowLoadMore(int position) {
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowLoadMore(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, mLoadMoreLayoutId);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isShowLoadMore(position)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            // Returning here keeps the inner adapter from being asked to bind a position it does
            // not have.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    /**
     * 设置加载更多的布局，0表示没有更多（不再显示加载更多）。Takes effect at the next
     * notify, which the caller makes.
     */
    public LoadMoreWrapper<T> setLoadMoreView(int layoutId) {
        mLoadMoreLayoutId = layoutId;
        return this;
    }

    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
