/*
 * Recycler adapter that shows each KeeperBean as one row with its name, an hourly price and a
 * count. The base adapter calls onBaseCreateViewHolder and onBaseBindViewHolder, and
 * getContentItemCount reports the size of the list passed in. That list is kept by reference, so a
 * caller can add items to it and then notify the adapter.
 */
package com.melreren.ui.activity.experience;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.KeeperBean;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class KeeperOrderAdapter extends BaseRecyclerAdapter<KeeperOrderAdapter.KeeperViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * Same list object the caller passed in; KeeperOrderDetailActivity fills it and then calls
     * notifyDataSetChanged.
     */
    private List<KeeperBean> dataList;

    public KeeperOrderAdapter(Context context, List<KeeperBean> dataList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public KeeperViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new KeeperViewHolder(layoutInflater.inflate(R.layout.item_order_list_keeper,
                parent, false));
    }

    @Override
    public void onBaseBindViewHolder(KeeperViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getContentItemCount() {
        return dataList.size();
    }

    public static class KeeperViewHolder extends BaseViewHolder {

        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvRight;

        public KeeperViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvRight = (TextView) itemView.findViewById(R.id.tvRight);
        }

        public void bind(KeeperBean data) {
            tvTitle.setText(data.getName());
            // A price of exactly 0 shows the fixed label instead of a formatted amount.
            if (data.getPrice() == 0) {
                tvPrice.setText("免费");
            } else {
                // Nonzero prices go through Utils.minuteToYuan and fill the unit_prices format
                // with the amount and the unit 小时.
                tvPrice.setText(String.format(itemView.getResources().getString(R.string.unit_prices),
                        "" + Utils.minuteToYuan(data.getPrice()), "小时"));
            }
            // The number_how format receives getHow as a string.
            tvRight.setText(String.format(itemView.getResources().getString(R.string.number_how),
                    "" + data.getHow()));
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < 100; i++) {
                        list.add("" + i);
                    }

                }
            });
        }
    }
}
