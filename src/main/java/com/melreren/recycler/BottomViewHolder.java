/*
 * Footer holder that shows one of three load states by toggling a progress bar and setting a text
 * label. The adapter compares getStatus with its own status and calls setStatus only when they
 * differ.
 */
package com.melreren.recycler;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.TextView;

import com.melreren.R;

public class BottomViewHolder extends BaseViewHolder {

    private ContentLoadingProgressBar progressBar;
    private TextView tvLoading;
    private int status;

    public BottomViewHolder(View itemView) {
        super(itemView);
        progressBar = (ContentLoadingProgressBar) itemView.findViewById(R.id.progress);
        tvLoading = ((TextView) itemView.findViewById(R.id.tv_loading));
        // A new footer reads as load more until it is bound.
        setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        if (status == BaseRecyclerAdapter.STATUS_LOAD_MORE) {
            // hide and show on this progress bar may take effect after a delay, so the following
            // setVisibility call applies the change at once.
            progressBar.hide();
            progressBar.setVisibility(View.GONE);
            tvLoading.setText(R.string.load_more);
        } else if (status == BaseRecyclerAdapter.STATUS_LOADING) {
            progressBar.show();
            progressBar.setVisibility(View.VISIBLE);
            tvLoading.setText(R.string.loading);
        } else if (status == BaseRecyclerAdapter.STATUS_NO_MORE) {
            progressBar.hide();
            progressBar.setVisibility(View.GONE);
            tvLoading.setText(R.string.no_more);
        }
    }
}
