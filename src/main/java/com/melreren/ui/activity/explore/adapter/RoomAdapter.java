/*
 * Lists house types as single-choice radio rows in a filter, showing at most the first three
 * types. Each row's checked state comes from the item's own flag. Tapping a radio rewrites the
 * flags across the whole list so that one item is left checked, then rebinds every row.
 */
package com.melreren.ui.activity.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.HouseTypeBean;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;

import java.util.List;

public class RoomAdapter extends BaseRecyclerAdapter<RoomAdapter.RoomViewHolder> {

    /**
     * The caller's list; selection changes are written straight into its items.
     */
    protected List<HouseTypeBean> dataList;
    private LayoutInflater layoutInflater;

    public RoomAdapter(Context context, List<HouseTypeBean> dataList) {
        layoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public RoomViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomViewHolder(layoutInflater.inflate(R.layout.item_filter_room,parent,false));
    }

    @Override
    public void onBaseBindViewHolder(RoomViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getContentItemCount() {
        // Caps the rows at three: 5 types give 3 rows, 2 types give 2.
        return dataList.size() <= 3 ? dataList.size() : 3;
    }

    class RoomViewHolder extends BaseViewHolder {

        private TextView tvTitle;
        private RadioButton rbCheck;

        public RoomViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            rbCheck = (RadioButton) view.findViewById(R.id.rbCheck);
        }

        public void bind(HouseTypeBean bean) {
            tvTitle.setText(bean.getName());
            rbCheck.setChecked(bean.isCheck());
            rbCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the flag on every item in the list, including any beyond the three
                    // shown, so only one selection survives.
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setCheck(false);
                    }

                    // The tapped row's layout position is used as its index in dataList.
                    dataList.get(getLayoutPosition()).setCheck(true);
                    // Rebinding all rows redraws each radio from its item's flag, which unchecks
                    // whatever was selected before.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
