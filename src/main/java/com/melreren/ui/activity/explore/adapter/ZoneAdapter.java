/*
 * Shows house zones as switch rows in a filter, limited to the first three zones. Each switch
 * starts from its zone's check flag. Flipping a switch stores the new value in the matching item
 * of the caller's list, so the list itself carries the selection and no separate result is kept.
 */
package com.melreren.ui.activity.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class ZoneAdapter extends BaseRecyclerAdapter<ZoneAdapter.ZoneViewHolder> {

    /**
     * The caller's list; switch changes update its items in place.
     */
    protected List<ConfigHouseObj.HouseZoneBean> dataList;
    private LayoutInflater layoutInflater;

    public ZoneAdapter(Context context, List<ConfigHouseObj.HouseZoneBean> dataList) {
        layoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public ZoneViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        return new ZoneViewHolder(layoutInflater.inflate(R.layout.item_filter_switch,parent,false));
    }

    @Override
    public void onBaseBindViewHolder(ZoneViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getContentItemCount() {
        // Never more than three rows: 6 zones give 3 rows, 0 zones give none.
        return dataList.size() <= 3 ? dataList.size() : 3;
    }

    class ZoneViewHolder extends BaseViewHolder {

        private TextView tvTitle;
        private SwitchButton switchButton;

        public ZoneViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            switchButton = (SwitchButton) view.findViewById(R.id.switchButton);
        }

        public void bind(ConfigHouseObj.HouseZoneBean bean) {
            tvTitle.setText(bean.getName());
            // The checked state is applied before this bind's listener is attached, so setting it
            // cannot call the listener created below.
            switchButton.setChecked(bean.isCheck());
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The item to update is looked up by the holder's current adapter position
                    // rather than the bean captured at bind time.
                    dataList.get(getAdapterPosition()).setCheck(isChecked);
                }
            });
        }
    }
}
