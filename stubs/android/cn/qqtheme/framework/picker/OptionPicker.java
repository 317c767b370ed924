/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Written
 * for this app from what it calls: one column of strings.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

/**
 * 单项选择器. On 确定 the listener gets the selected index and its text; an empty list reports
 * nothing.
 */
public class OptionPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final List<String> items;
    private int selectedIndex = 0;
    private int itemWidth = 0;
    private WheelView wheelView;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, List<String> items) {
        super(activity);
        this.items = items;
    }

    public OptionPicker(Activity activity, String[] items) {
        this(activity, new ArrayList<>(Arrays.asList(items)));
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** Width of the column in px; 0 or less fills the dialog. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        wheelView = createWheelView();
        int width = itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        layout.addView(wheelView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheelView.setItems(items, selectedIndex);
        return layout;
    }

    @Override
    protected void onSubmit() {
        int index = wheelView.getSelectedIndex();
        if (index < 0 || onOptionPickListener == null) {
            return;
        }
        onOptionPickListener.onOptionPicked(index, items.get(index));
    }
}
