/*
 * Lists orders, each row showing order number, house title, start and end dates with weekdays, day
 * count, avatar, attached services and action buttons that depend on the order state. Binding
 * keeps the row's bean in the holder, fills a nested service list with its own KeeperOrderAdapter
 * and sets the action texts by state. Taps then come back to the holder's onClick, which picks an
 * OrderListener call from the same state and the tapped view. The adapter's listener is copied
 * into each holder on every bind, and no bottom items are reported.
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
import com.melreren.ui.activity.explore.OrderListener;
import com.melreren.util.ImageUtils;
import com.melreren.util.Utils;

import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<OrderAdapter.OrderViewHolder> {

    private LayoutInflater mInflater;
    private List<OrderListObj.CollectionsBean> dataList;

    /**
     * Set by the host through setOrderListener and copied into holders at bind time, so holders
     * bound before a change keep the old listener until they are bound again.
     */
    private OrderListener orderListener;

    public OrderAdapter(Context context, List<OrderListObj.CollectionsBean> dataList) {
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public OrderViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(mInflater.inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public void onBaseBindViewHolder(OrderViewHolder holder, int position) {
        holder.setOrderListener(orderListener);
        holder.bind(dataList.get(position));
    }

    /**
     * Returns zero, unlike EvalAdapter's one, so no bottom slot is reported for this list.
     */
    @Override
    public int getBottomCount() {
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return dataList.size();
    }

    class OrderViewHolder extends BaseViewHolder implements View.OnClickListener {

        private OrderListener orderListener;
        /**
         * Kept from the last bind, so onClick decides by the state of the order this row shows
         * now.
         */
        private OrderListObj.CollectionsBean bean;

        /**
         * bind makes at most one of llBottom and tvBottom visible, switching between the
         * two-button layout used with tvLeft and tvRight and the single-text layout.
         */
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
        private View llService;
        private TextView tvStartWeek;
        private TextView tvEndWeek;

        public OrderViewHolder(View itemView) {
            super(itemView);
            llBottom = itemView.findViewById(R.id.llBottom);
            tvBottom = (TextView) itemView.findViewById(R.id.tvBottom);
            tvLeft = (TextView) itemView.findViewById(R.id.tvLeft);
            tvRight = (TextView) itemView.findViewById(R.id.tvRight);
            tvOrderNumber = (TextView) itemView.findViewById(R.id.tvOrderNumber);
            ivHeadImg = (ImageView) itemView.findViewById(R.id.ivHeadImg);
            tvHouseTitle = (TextView) itemView.findViewById(R.id.tvHouseTitle);
            tvDays = (TextView) itemView.findViewById(R.id.tvDays);
            tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
            tvEndDate = (TextView) itemView.findViewById(R.id.tvEndDate);
            keeperRecyclerView = (RecyclerView) itemView.findViewById(R.id.keeperRecyclerView);
            llService = itemView.findViewById(R.id.llService);
            tvStartWeek = (TextView) itemView.findViewById(R.id.tvStartWeek);
            tvEndWeek = (TextView) itemView.findViewById(R.id.tvEndWeek);
        }

        public void setOrderListener(OrderListener orderListener) {
            this.orderListener = orderListener;
        }

        /**
         * A new LinearLayoutManager and KeeperOrderAdapter are set on every bind, so the nested
         * list never keeps services from an order that used to fill this row. A null or empty list
         * hides the whole service section, but the adapter is still set with that list.
         */
        private void configService(List<KeeperBean> collectionsBeen) {
            keeperRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            keeperRecyclerView.setAdapter(new KeeperOrderAdapter(itemView.getContext(),collectionsBeen));

            if (collectionsBeen == null || collectionsBeen.size() == 0) {
                llService.setVisibility(View.GONE);
            } else {
                llService.setVisibility(View.VISIBLE);
            }


        }

        /**
         * Needs non-null getHouse and getUser, which are read without checks; the weekday texts
         * come from the same start and end values as the date texts.
         */
        public void bind(OrderListObj.CollectionsBean bean) {
            this.bean = bean;
            configService(bean.getService());
            tvOrderNumber.setText(bean.getNumber());
            tvHouseTitle.setText(bean.getHouse().getTitle());
            tvStartDate.setText(Utils.dateFormat(bean.getStartAt()));
            tvEndDate.setText(Utils.dateFormat(bean.getEndAt()));
            tvStartWeek.setText(Utils.getWeekDay(bean.getStartAt()));
            tvEndWeek.setText(Utils.getWeekDay(bean.getEndAt()));
            tvDays.setText(String.format(itemView.getContext().getResources().getString(R.string.days_num), "" + bean.getDay()));
            ImageUtils.displayRoundImageView(itemView.getContext(), ivHeadImg, bean.getUser().getAvatar());
            // States 0 to 2 and 4 use two buttons, while 3 and 10 use the single bottom text.
            // Other states show neither, so a recycled row keeps no earlier order's actions.
            switch (bean.getState()) {
                case 0:
                    llBottom.setVisibility(View.VISIBLE);
                    tvBottom.setVisibility(View.GONE);
                    tvLeft.setText(R.string.goPay);
                    tvRight.setText(R.string.cancel_order);
                    break;
                // States 1 and 2 show the same pair, contact and cancel, and onClick handles them
                // the same way.
                case 1:
                    llBottom.setVisibility(View.VISIBLE);
                    tvBottom.setVisibility(View.GONE);
                    tvLeft.setText(R.string.contact_keeper);
                    tvRight.setText(R.string.cancel_order);
                    break;
                case 2:
                    llBottom.setVisibility(View.VISIBLE);
                    tvBottom.setVisibility(View.GONE);
                    tvLeft.setText(R.string.contact_keeper);
                    tvRight.setText(R.string.cancel_order);
                    break;
                case 3:
                    llBottom.setVisibility(View.GONE);
                    tvBottom.setVisibility(View.VISIBLE);
                    tvBottom.setText(R.string.contact_keeper);
                    break;
                case 4:
                    llBottom.setVisibility(View.VISIBLE);
                    tvBottom.setVisibility(View.GONE);
                    tvLeft.setText(R.string.complaint);
                    tvRight.setText(R.string.to_evaluate);
                    break;
                // State 10 shows a refund hint in the bottom text, but onClick has no case for 10,
                // so tapping it calls nothing.
                case 10:
                    llBottom.setVisibility(View.GONE);
                    tvBottom.setVisibility(View.VISIBLE);
                    tvBottom.setText(R.string.refunds_hint);
                    break;
                default:
                    llBottom.setVisibility(View.GONE);
                    tvBottom.setVisibility(View.GONE);
                    break;
            }
            // All three views get the listener in every state, hidden ones included; onClick
            // filters by state and view id, so a view with no meaning in the current state does
            // nothing.
            tvBottom.setOnClickListener(OrderViewHolder.this);
            tvLeft.setOnClickListener(OrderViewHolder.this);
            tvRight.setOnClickListener(OrderViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            // With no listener every tap is dropped before the state is even read.
            if (orderListener == null) {
                return;
            }
            // The state and the tapped view choose the call together: in state 0, tvLeft calls
            // orderPay and tvRight calls orderCancel, while state 3 reacts only to tvBottom.
            switch (bean.getState()) {
                case 0:
                    if (v.getId() == R.id.tvLeft) {
                        // Only the adapter position is passed, read at tap time; it can be
                        // RecyclerView.NO_POSITION while the row is being removed.
                        orderListener.orderPay(getAdapterPosition());
                    } else if (v.getId() == R.id.tvRight) {
                        orderListener.orderCancel(getAdapterPosition());
                    }
                    break;
                case 1:
                    if (v.getId() == R.id.tvLeft) {
                        orderListener.orderContact(getAdapterPosition());
                    } else if (v.getId() == R.id.tvRight) {
                        orderListener.orderCancel(getAdapterPosition());
                    }
                    break;
                case 2:
                    if (v.getId() == R.id.tvLeft) {
                        orderListener.orderContact(getAdapterPosition());
                    } else if (v.getId() == R.id.tvRight) {
                        orderListener.orderCancel(getAdapterPosition());
                    }
                    break;
                case 3:
                    if (v.getId() == R.id.tvBottom) {
                        orderListener.orderContact(getAdapterPosition());
                    }
                    break;
                // State 4 sends a complaint from the left button and an evaluation from the right.
                case 4:
                    if (v.getId() == R.id.tvLeft) {
                        orderListener.orderComplaint(getAdapterPosition());
                    } else if (v.getId() == R.id.tvRight) {
                        orderListener.orderEvaluation(getAdapterPosition());
                    }
                    break;
            }
        }
    }
}
