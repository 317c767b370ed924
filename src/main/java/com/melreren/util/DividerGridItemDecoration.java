/*
 * Decorates a RecyclerView grid in two steps. getItemOffsets reserves mSize pixels to the right of
 * and below each cell, except in the last column and last row. onDraw then paints a vertical and a
 * horizontal line from the drawable for every attached child. The column count comes from a
 * GridLayoutManager, and any other layout manager is treated as a single column. Both steps read
 * the same mDivider and mSize, which are fixed in the constructor.
 */
package com.melreren.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines between the cells of a vertical GridLayoutManager: a line right of every cell except
 * the last column and under every cell except the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used only when no drawable id is given, to read the current theme's list divider from the
     * context.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    /**
     * Line thickness in px, the larger intrinsic size of the drawable; used both ways.
     */
    private int mSize;

    /**
     * @param drawableId the divider drawable; 0 uses the theme's android:listDivider
     */
    public DividerGridItemDecoration(Context context, int drawableId) {
        if (drawableId != 0) {
            mDivider = ContextCompat.getDrawable(context, drawableId);
        } else {
            TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
        }
        if (mDivider != null) {
            // Intrinsic sizes are -1 for drawables without one, such as a plain colour. Clamping
            // to 0 then makes onDraw skip drawing, and the offsets become 0.
            mSize = Math.max(0, Math.max(mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight()));
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no drawable or zero thickness there is nothing to paint. getItemOffsets handles the
        // same cases by reserving zero or mSize.
        if (mDivider == null || mSize == 0) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 横线：单元格下方，向右多画一个线宽以补上交叉点
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + mSize;
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mSize);
            mDivider.draw(c);
            // 竖线：单元格右侧
            int vTop = child.getTop() - params.topMargin;
            int vBottom = child.getBottom() + params.bottomMargin;
            int vLeft = child.getRight() + params.rightMargin;
            mDivider.setBounds(vLeft, vTop, vLeft + mSize, vBottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        // Without a divider no space is reserved at all, so cells sit flush.
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Assumes each item takes exactly one span. With 3 columns, position 2 gives (2+1)%3==0,
        // so it is last in its row and gets no right offset.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // e.g. 3 columns and 7 items: the last row holds only position 6
        int lastRowCount = itemCount % spanCount == 0 ? spanCount : itemCount % spanCount;
        // With 3 columns and 6 items, 6%3==0 makes lastRowCount 3, so positions 3 to 5 get no
        // bottom offset. With 0 items lastRowCount is simply spanCount.
        boolean lastRow = position >= itemCount - lastRowCount;
        outRect.set(0, 0, lastColumn ? 0 : mSize, lastRow ? 0 : mSize);
    }
}
