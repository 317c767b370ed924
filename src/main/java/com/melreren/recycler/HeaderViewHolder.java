/*
 * Holder for header rows that adds nothing beyond the base holder.
 */
package com.melreren.recycler;

import android.view.View;

public class HeaderViewHolder extends BaseViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
