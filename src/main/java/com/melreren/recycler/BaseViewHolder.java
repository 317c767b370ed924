/*
 * Common holder type the base adapter works with, wrapping the row view without extra state.
 */
package com.melreren.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
