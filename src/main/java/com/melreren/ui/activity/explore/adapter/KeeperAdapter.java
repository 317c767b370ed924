/*
 * Lists keeper services with name, price and a chosen count, and lets the user change the count
 * through a picker that the host shows. Tapping the count gives the host a list of choices and a
 * callback through KeeperListener. When a choice is made, the row updates its text, stores the
 * number in its KeeperBean and then calls onNumberPicked.
 */
package com.melreren.ui.activity.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.KeeperBean;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.util.PickerUtils;
import com.melreren.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class KeeperAdapter extends BaseRecyclerAdapter<KeeperAdapter.KeeperViewHolder> {

    private LayoutInflater layoutInflater;
    private List<KeeperBean> dataList;

    private KeeperListener keeperListener;

    public KeeperAdapter(Context context, List<KeeperBean> dataList) {
        layoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public KeeperViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeeperViewHolder(layoutInflater.inflate(R.layout.item_order_confirm_keeper, parent, false));
    }

    @Override
    public void onBaseBindViewHolder(KeeperViewHolder holder, int position) {
        // The listener is copied into the holder before bind, so the click handler set there reads
        // the current one; with a null listener, tapping the count does nothing.
        holder.keeperListener = keeperListener;
        holder.bind(dataList.get(position));
    }

    @Override
    public int getContentItemCount() {
        return dataList.size();
    }

    public void setKeeperListener(KeeperListener keeperListener) {
        this.keeperListener = keeperListener;
    }


    public static class KeeperViewHolder extends BaseViewHolder {

        /**
         * Assigned by the adapter on each bind, not in the constructor.
         */
        public KeeperListener keeperListener;

        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvRight;

        public KeeperViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvRight = (TextView) itemView.findViewById(R.id.tvRight);
        }

        public void bind(final KeeperBean data) {
            tvTitle.setText(data.getName());

            // A price of 0 shows a fixed text instead of an amount; any other price goes through
            // Utils.minuteToYuan and then into the rmb_price format.
            if (data.getPrice() == 0) {
                tvPrice.setText("免费");
            } else {
                tvPrice.setText(String.format(itemView.getResources().getString(R.string.rmb_price), "" + Utils.minuteToYuan(data.getPrice())));
            }
            tvRight.setText(String.format(itemView.getResources().getString(R.string.number_how),"" + data.getHow()));
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choices are the strings "0" to "99", so the picked position equals the
                    // number itself: picking "5" at position 5 stores 5 through setHow.
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < 100; i++) {
                        list.add("" + i);
                    }
                    if (keeperListener != null) {
                        keeperListener.onNumberClick(list, new PickerUtils.OnOptionPickerListener() {
                            @Override
                            public void onOptionPicked(int position, String item) {
                                tvRight.setText(String.format(itemView.getResources().getString(R.string.number_how), item));
                                data.setHow(position);
                                // Called after setHow, so the host already sees the new count when
                                // it reacts.
                                keeperListener.onNumberPicked();
                            }
                        });
                    }
                }
            });
        }
    }


    public interface KeeperListener {

        void onNumberClick(List<String> items, PickerUtils.OnOptionPickerListener onOptionPickerListener);

        void onNumberPicked();
    }
}
