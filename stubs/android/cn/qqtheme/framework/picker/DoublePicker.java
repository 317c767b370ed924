/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Written
 * for this app from what it calls: two independent columns side by side.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

/**
 * 双列选择器. On 确定 the listener gets the selected index of each column; nothing is reported
 * when either column is empty.
 */
public class DoublePicker extends WheelPicker {

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex);
    }

    private final List<String> firstData;
    private final List<String> secondData;
    private int selectedFirstIndex = 0;
    private int selectedSecondIndex = 0;
    private WheelView firstView;
    private WheelView secondView;
    private OnPickListener onPickListener;

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        super(activity);
        this.firstData = firstData;
        this.secondData = secondData;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        this.selectedFirstIndex = firstIndex;
        this.selectedSecondIndex = secondIndex;
    }

    public void setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        firstView = createWheelView();
        secondView = createWheelView();
        layout.addView(firstView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(secondView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        firstView.setItems(firstData, selectedFirstIndex);
        secondView.setItems(secondData, selectedSecondIndex);
        return layout;
    }

    @Override
    protected void onSubmit() {
        int first = firstView.getSelectedIndex();
        int second = secondView.getSelectedIndex();
        if (first < 0 || second < 0 || onPickListener == null) {
            return;
        }
        onPickListener.onPicked(first, second);
    }
}
