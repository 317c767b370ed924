/*
 * Shows a list of CheckBean items as radio buttons labelled with each item's id, and reports every
 * change to a CheckListener as a row position and new checked state. The adapter never changes the
 * beans itself; whoever owns the listener reads and updates them, for example through getDataList,
 * and refreshes the list.
 */
package com.melreren.ui.activity.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.melreren.R;
import com.melreren.bean.CheckBean;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;

import java.util.List;

public class CheckAdapter extends BaseRecyclerAdapter<CheckAdapter.CheckViewHolder> {

    private LayoutInflater inflater;
    private List<CheckBean> dataList;

    private CheckListener checkListener;

    public CheckAdapter(Context context, List<CheckBean> dataList) {
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    /**
     * Returns the same list object given to the constructor, so edits made through it show up the
     * next time a row is bound.
     */
    public List<CheckBean> getDataList() {
        return dataList;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public CheckViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckViewHolder(inflater.inflate(R.layout.item_filter_check, parent, false));
    }

    @Override
    public void onBaseBindViewHolder(CheckViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getContentItemCount() {
        return dataList.size();
    }

    class CheckViewHolder extends BaseViewHolder {

        private RadioButton rbCheck;

        public CheckViewHolder(View itemView) {
            super(itemView);
            rbCheck = (RadioButton) itemView.findViewById(R.id.rbCheck);
        }

        public void bind(final CheckBean data) {
            // Clearing the listener first stops the setChecked call below from firing the callback
            // left by an earlier bind of this recycled view, which would report a change the user
            // never made.
            rbCheck.setOnCheckedChangeListener(null);
            rbCheck.setText(String.valueOf(data.getId()));
            rbCheck.setChecked(data.isCheck());
            rbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkListener != null) {
                        // The position is read when the change happens, so it follows the row
                        // after moves; it can be RecyclerView.NO_POSITION while the row is being
                        // removed.
                        checkListener.itemCheck(getAdapterPosition(), isChecked);
                    }
                }
            });
        }
    }

    public interface CheckListener {

        void itemCheck(int position, boolean check);
    }
}
