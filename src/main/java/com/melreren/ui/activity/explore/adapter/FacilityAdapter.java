/*
 * Shows house facilities as titled switches and writes each switch change straight into the
 * matching HouseFacilityBean, so the list given to the constructor ends up holding the chosen
 * flags. Only the first three beans ever become rows.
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

public class FacilityAdapter extends BaseRecyclerAdapter<FacilityAdapter.FacilityViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * Protected so subclasses can read the same beans that the switches update.
     */
    protected List<ConfigHouseObj.HouseFacilityBean> dataList;

    public FacilityAdapter(Context context, List<ConfigHouseObj.HouseFacilityBean> dataList) {
        layoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public FacilityViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        return new FacilityViewHolder(layoutInflater.inflate(R.layout.item_filter_switch, parent, false));
    }

    @Override
    public void onBaseBindViewHolder(FacilityViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    /**
     * With five beans the count is 3 and with two it is 2; beans after the third are never bound,
     * so their flags keep whatever value they already had.
     */
    @Override
    public int getContentItemCount() {
        // at most three facilities are shown
        return dataList.size() <= 3 ? dataList.size() : 3;
    }

    class FacilityViewHolder extends BaseViewHolder {

        private TextView tvTitle;
        private SwitchButton switchButton;

        public FacilityViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            switchButton = (SwitchButton) view.findViewById(R.id.switchButton);
        }

        public void bind(ConfigHouseObj.HouseFacilityBean bean) {

            tvTitle.setText(bean.getName());
            switchButton.setChecked(bean.isCheck());
            // Each bind replaces the listener, which looks the bean up by the holder's adapter
            // position at the moment of the change rather than keeping the bean passed to bind.
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    dataList.get(getAdapterPosition()).setCheck(isChecked);
                }
            });
        }
    }
}
