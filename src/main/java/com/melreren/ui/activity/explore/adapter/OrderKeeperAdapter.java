/*
 * Shows a host's order list: each row gets an order's number, house title, start and end dates
 * with weekdays, night count and an optional nested list of service items. Which action buttons
 * appear depends on the order's state. A KeeperOrderListener set on the adapter is handed to every
 * holder at bind time, and button taps are reported back to it with the row's adapter position.
 * Because the listener is passed on during binding, setOrderListener should be called before rows
 * bind, or it only reaches rows bound later.
 */
package com.melreren.ui.activity.explore.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.KeeperBean;
import com.melreren.bean.OrderListObj;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.ui.activity.experience.KeeperOrderAdapter;
import com.melreren.ui.activity.experience.KeeperOrderListener;
import com.melreren.util.Utils;

import java.util.List;

public class OrderKeeperAdapter extends BaseRecyclerAdapter<OrderKeeperAdapter.OrderViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Same list object the caller passed in, so getContentItemCount and binding always reflect its
     * current contents.
     */
    private List<OrderListObj.CollectionsBean> dataList;
    private KeeperOrderListener keeperOrderListener;

    public OrderKeeperAdapter(Context context, List<OrderListObj.CollectionsBean> dataList) {
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public OrderViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(mInflater.inflate(R.layout.item_order_list, parent, false));
    }

    /**
     * Reports one extra bottom item to the base adapter, on top of the content rows counted by
     * getContentItemCount.
     */
    @Override
    public int getBottomCount() {
        return 1;
    }

    @Override
    public void onBaseBindViewHolder(OrderViewHolder holder, int position) {
        // The adapter-level listener is copied into the holder on each bind, so a recycled holder
        // always carries the current listener.
        holder.bind(dataList.get(position));
        holder.setOrderListener(keeperOrderListener);
    }

    public void setOrderListener(KeeperOrderListener orderListener) {
        this.keeperOrderListener = orderListener;
    }

    @Override
    public int getContentItemCount() {
        return dataList.size();
    }

    class OrderViewHolder extends BaseViewHolder implements View.OnClickListener {

        private View llBottom;
        private TextView tvBottom;
        private TextView tvLeft;
        private TextView tvRight;
        private TextView tvOrderNumber;
        private ImageView ivHeadImg;
        private TextView tvHouseTitle;
        private TextView tvDays;
        private TextView tvStartDate;
        private TextView tvEndDate;
        private RecyclerView keeperRecyclerView;
        private KeeperOrderListener keeperOrderListener;
        /**
         * The last bound order; onClick reads its state to decide which callback a tap means.
         */
        private OrderListObj.CollectionsBean bean;
        private View llService;
        private TextView tvStartWeek;
        private TextView tvEndWeek;

        public OrderViewHolder(View itemView) {
            super(itemView);

            llBottom = itemView.findViewById(R.id.llBottom);
            tvBottom = itemView.findViewById(R.id.tvBottom);
            tvLeft = itemView.findViewById(R.id.tvLeft);
            tvRight = itemView.findViewById(R.id.tvRight);
            tvOrderNumber = itemView.findViewById(R.id.tvOrderNumber);
            ivHeadImg = itemView.findViewById(R.id.ivHeadImg);
            tvHouseTitle = itemView.findViewById(R.id.tvHouseTitle);
            tvDays = itemView.findViewById(R.id.tvDays);
            tvStartDate = itemView.findViewById(R.id.tvStartDate);
            tvEndDate = itemView.findViewById(R.id.tvEndDate);
            keeperRecyclerView = itemView.findViewById(R.id.keeperRecyclerView);
            llService = itemView.findViewById(R.id.llService);
            tvStartWeek = itemView.findViewById(R.id.tvStartWeek);
            tvEndWeek = itemView.findViewById(R.id.tvEndWeek);

            // Clicks from all three buttons go to this holder's onClick, which tells them apart by
            // view id.
            tvBottom.setOnClickListener(this);
            tvLeft.setOnClickListener(this);
            tvRight.setOnClickListener(this);
        }

        public void setOrderListener(KeeperOrderListener orderListener) {
            this.keeperOrderListener = orderListener;
        }

        /**
         * A null list sets no adapter and hides the service section. An empty list still gets a
         * fresh adapter but stays hidden. A non-empty list gets a new KeeperOrderAdapter on every
         * bind and is shown.
         */
        private void configService(List<KeeperBean> collectionsBeen) {
            if (collectionsBeen != null) {
                keeperRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                keeperRecyclerView.setAdapter(new KeeperOrderAdapter(itemView.getContext(), collectionsBeen));
            }

            if (collectionsBeen == null || collectionsBeen.size() == 0) {
                llService.setVisibility(View.GONE);
            } else {
                llService.setVisibility(View.VISIBLE);
            }
        }

        public void bind(OrderListObj.CollectionsBean bean) {
            this.bean = bean;
            configService(bean.getService());
            tvOrderNumber.setText(bean.getNumber());
            tvHouseTitle.setText(bean.getHouse().getTitle());
            tvStartDate.setText(Utils.dateFormat(bean.getStartAt()));
            tvEndDate.setText(Utils.dateFormat(bean.getEndAt()));
            // The night count is turned into a string and inserted into the days_num format
            // string, e.g. day 3 fills the placeholder with "3".
            tvDays.setText(String.format(itemView.getContext().getResources().getString(R.string.days_num),
                    bean.getDay() + ""));

            tvStartWeek.setText(Utils.getWeekDay(bean.getStartAt()));
            tvEndWeek.setText(Utils.getWeekDay(bean.getEndAt()));

            // States 1 to 3 show the two-button bar with "contact" on the left and a
            // state-specific action on the right. State 4 hides that bar and shows only the single
            // bottom hint. Any other state changes no visibility, so a recycled row keeps what its
            // previous bind set.
            switch (bean.getState()) {
                case 1:
                    llBottom.setVisibility(View.VISIBLE);
                    tvBottom.setVisibility(View.GONE);
                    tvLeft.setText(R.string.contact_user);
                    tvRight.setText(R.string.order_confirm);

                    break;
                case 2:
                    llBottom.setVisibility(View.VISIBLE);
                    tvBottom.setVisibility(View.GONE);
                    tvLeft.setText(R.string.contact_user);
                    tvRight.setText(R.string.order_stay);
                    break;
                case 3:
                    llBottom.setVisibility(View.VISIBLE);
                    tvBottom.setVisibility(View.GONE);
                    tvLeft.setText(R.string.contact_user);
                    tvRight.setText(R.string.order_complete);
                    break;
                case 4:
                    llBottom.setVisibility(View.GONE);
                    tvBottom.setVisibility(View.VISIBLE);
                    tvBottom.setText(R.string.return_hint);
                    break;
                default:
                    break;
            }

            tvBottom.setOnClickListener(this);
            tvLeft.setOnClickListener(this);
            tvRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens until a listener has been set.
            if (keeperOrderListener != null) {
                // Only states 1 to 3 map taps to callbacks: the left button always calls
                // orderContact, and the right button calls orderConfirm, orderCheckIn or
                // orderComplete for states 1, 2 and 3. A tap on the bottom hint in state 4 matches
                // no case and fires nothing.
                switch (bean.getState()) {
                    case 1:
                        if (v.getId() == R.id.tvLeft) {
                            keeperOrderListener.orderContact(getAdapterPosition());
                        } else if (v.getId() == R.id.tvRight) {
                            keeperOrderListener.orderConfirm(getAdapterPosition());
                        }

                        break;
                    case 2:
                        if (v.getId() == R.id.tvLeft) {
                            keeperOrderListener.orderContact(getAdapterPosition());
                        } else if (v.getId() == R.id.tvRight) {
                            keeperOrderListener.orderCheckIn(getAdapterPosition());
                        }
                        break;
                    case 3:
                        if (v.getId() == R.id.tvLeft) {
                            keeperOrderListener.orderContact(getAdapterPosition());
                        } else if (v.getId() == R.id.tvRight) {
                            keeperOrderListener.orderComplete(getAdapterPosition());
                        }
                        break;
                }

            }
        }



    }
}
