/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Written
 * for this app from what it calls: here a "wheel" is a short ListView column whose tapped row is
 * the selected one. DividerConfig is what the app sets; the rest serves the stand-in pickers.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择列：shows offset rows above and below the selected one; a tap selects a row.
 */
public class WheelView extends ListView {

    /**
     * Look of the line between rows: thick in px, color; ratio and shadow are kept but not drawn.
     */
    public static class DividerConfig {
        private float thick = 1f;
        private float ratio = 0f;
        private int color = 0xFFDDDDDD;
        private boolean shadowVisible = false;

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setShadowVisible(boolean shadowVisible) {
            this.shadowVisible = shadowVisible;
            return this;
        }
    }

    /** Called when the user taps a row. */
    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    private static final int SELECTED_BACKGROUND = 0x14000000;

    private final List<String> items = new ArrayList<>();
    private int selectedIndex = 0;
    private int offset = 3;
    private float textSize = 16f;
    private int textColor = 0xFF333333;
    private final int itemHeight;
    private OnItemSelectListener onItemSelectListener;
    private final ItemAdapter adapter = new ItemAdapter();

    public WheelView(Context context) {
        super(context);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setDividerConfig(new DividerConfig());
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                if (onItemSelectListener != null) {
                    onItemSelectListener.onSelected(position);
                }
            }
        });
    }

    /**
     * Replaces the rows; selectedIndex is clamped into the list (0 for an empty list).
     */
    public void setItems(List<String> newItems, int selectedIndex) {
        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
        setSelectedIndex(selectedIndex);
    }

    public void setSelectedIndex(int index) {
        if (index >= items.size()) {
            index = items.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        setSelectionFromTop(index, offset * itemHeight);
    }

    /** -1 when there are no rows. */
    public int getSelectedIndex() {
        return items.isEmpty() ? -1 : selectedIndex;
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
        requestLayout();
    }

    public void setTextSize(float sp) {
        this.textSize = sp;
        adapter.notifyDataSetChanged();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setDividerConfig(DividerConfig config) {
        setDivider(new ColorDrawable(config.color));
        setDividerHeight(Math.max(1, Math.round(config.thick)));
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = offset * 2 + 1;
        int height = rows * itemHeight + (rows - 1) * getDividerHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(parent.getContext());
                textView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
            }
            textView.setText(items.get(position));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(textColor);
            boolean selected = position == selectedIndex;
            textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            textView.setBackgroundColor(selected ? SELECTED_BACKGROUND : 0);
            return textView;
        }
    }
}
