/*
 * Base RecyclerView adapter that lays out header, content and footer rows in that order and routes
 * clicks to two optional listeners. Subclasses supply the content count, holder creation and
 * binding through the onBase hooks, while this class decides which positions are footers. Here
 * getHeaderCount and getBottomCount both return 0, so a subclass must override getBottomCount to
 * get a footer row. setStatus stores the load state and redraws the last row, and binding that row
 * copies the state into its BottomViewHolder.
 */
package com.melreren.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreren.R;

public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    private OnItemClickListener onItemClickListener;//正常item的点击事件监听
    private OnBottomListener onBottomListener;//底部item的点击事件监听
    protected int mHeaderCount = 0;//头部数量
    protected int mBottomCount = 0;//尾部数量
    /**
     * Starts at 0, which matches no STATUS_ value; BottomViewHolder.setStatus leaves its views
     * unchanged for such a value.
     */
    private int status;//加载更多的状态
    public static final int STATUS_LOADING = 111;//正在加载
    public static final int STATUS_LOAD_MORE = 112;//加载更多
    public static final int STATUS_NO_MORE = 113;//无更多
    public static final int ITEM_TYPE_HEADER = -1;//头部viewType值
    public static final int ITEM_TYPE_BOTTOM = -2;//底部viewType值
    public static final int ITEM_TYPE_CONTENT = 0;//正常viewType值

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnBottomListener(OnBottomListener onBottomListener) {
        this.onBottomListener = onBottomListener;
    }

    /**
     * Only the last row is redrawn, which is the footer whenever getBottomCount is at least 1;
     * with 5 content rows and 1 footer the count is 6, so position 5 is notified.
     */
    public void setStatus(int status) {
        this.status = status;
        //刷新最后一条数据
        if (getBottomCount() >= 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            // Reached only when a subclass's getBaseItemViewType returns ITEM_TYPE_HEADER, since
            // getItemViewType here never produces it.
            case ITEM_TYPE_HEADER:
                //头部也使用底部的布局
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_refresh_bottom, parent, false);
                holder = new BottomViewHolder(headerView);
                break;
            case ITEM_TYPE_BOTTOM:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_refresh_bottom, parent, false);
                holder = new BottomViewHolder(v);
                break;
            default:
                // Every other view type, including subclass-defined ones, goes to the subclass
                // hook.
                holder = onBaseCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_BOTTOM:
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBottomListener != null) {
                            // The holder's position is read at click time, so it stays right after
                            // rows are removed without a rebind.
                            onBottomListener.onBottomClick(v, holder.getAdapterPosition());
                        }
                    }
                });
                BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
                // Skips redrawing the footer views when the holder already shows the adapter's
                // status.
                if (bottomViewHolder.getStatus() != status) {
                    bottomViewHolder.setStatus(status);
                }
                break;
            default:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                        }
                    }
                });
                // The position is passed as is, so a subclass with headers must subtract the
                // header count itself.
                onBaseBindViewHolder((VH) holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int count = getContentItemCount();
        // Footer rows take precedence over the subclass type; with 0 headers and 3 content rows,
        // positions from 3 onward are footers while getBottomCount is nonzero.
        if (getBottomCount() != 0 && position >= getHeaderCount() + count) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return getBaseItemViewType(position);
        }
    }

    public int getBaseItemViewType(int position) {
        return ITEM_TYPE_CONTENT;
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getBottomCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getContentItemCount() + getBottomCount();
    }

    /**
     * Number of content rows, excluding headers and footers; it feeds both getItemCount and the
     * footer boundary.
     */
    public abstract int getContentItemCount();

    /**
     * Binds content rows only; footer rows never reach this hook.
     */
    public abstract void onBaseBindViewHolder(VH holder, int position);

    /**
     * Creates holders for every view type other than the header and footer types.
     */
    public abstract VH onBaseCreateViewHolder(ViewGroup parent, int viewType);

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface OnBottomListener {
        void onBottomClick(View view, int pos);
    }
}
