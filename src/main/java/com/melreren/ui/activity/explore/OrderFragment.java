/*
 * Shows a paged, pull-to-refresh list of orders for one state, loaded through
 * KeeperOrderPresenter. The list reloads from page 1 on resume, on pull, and whenever an
 * OrderEvent is posted. Row actions (confirm, check-in, complete) remember the row's order id, post
 * the request, and remove the row holding that order when the matching success reply arrives.
 * collectionsBeans is shared by reference with OrderKeeperAdapter, so editing it and notifying the
 * adapter updates the screen.
 */
package com.melreren.ui.activity.explore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.OrderListObj;
import com.melreren.biz.persenter.KeeperOrderPresenter;
import com.melreren.eventbus.OrderEvent;
import com.melreren.model.base.BaseMvpInterf;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.ui.activity.experience.KeeperOrderDetailActivity;
import com.melreren.ui.activity.experience.KeeperOrderListener;
import com.melreren.ui.activity.explore.adapter.OrderKeeperAdapter;
import com.melreren.ui.base.BaseFragment;
import com.melreren.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseFragment implements BaseMvpInterf, KeeperOrderListener {

    /**
     * Argument key for the state. onCreate falls back to 1 if the key is missing, and state stays
     * 0 if there are no arguments at all.
     */
    private static final String ARG_STATE = "param1";

    private int state;

    private SwipeRefreshLayout orderSwipeRefreshLayout;
    private RecyclerView orderRecyclerView;

    private OrderKeeperAdapter orderKeeperAdapter;
    /**
     * Next page to request. It is reset to 1 on every reload and increased after each list reply.
     */
    private int page = 1;
    private List<OrderListObj.CollectionsBean> collectionsBeans = new ArrayList<>();

    private KeeperOrderPresenter keeperOrderPresenter;
    /**
     * Order id of the most recent action request, used by onSuccess to remove that order's row.
     */
    private int orderId;

    public static OrderFragment newInstance(int state) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            state = getArguments().getInt(ARG_STATE, 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_service, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        orderSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.orderSwipeRefreshLayout);
        orderRecyclerView = (RecyclerView) view.findViewById(R.id.orderRecyclerView);

        orderSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.commonSelectColor));
        orderSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onSuccess clear the list before adding the reply.
                page = 1;
                keeperOrderPresenter.getStewardOrder(state, page);
            }
        });

        orderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        orderKeeperAdapter = new OrderKeeperAdapter(getContext(), collectionsBeans);
        orderKeeperAdapter.setOrderListener(this);
        orderRecyclerView.setAdapter(orderKeeperAdapter);

        orderKeeperAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                KeeperOrderDetailActivity.launcher(getContext(), "" + collectionsBeans.get(position).getId(), state);
            }
        });

        // Loading more sets the adapter to STATUS_LOADING and then requests page, which already
        // points past the last page received.
        orderKeeperAdapter.setOnBottomListener(new BaseRecyclerAdapter.OnBottomListener() {
            @Override
            public void onBottomClick(View view, int position) {
                orderKeeperAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOADING);
                keeperOrderPresenter.getStewardOrder(state, page);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created here, after onViewCreated, and the listeners there only reach
        // it when they fire. The EventBus registration is undone in onDestroy, so a view rebuilt
        // without the fragment being destroyed keeps the first one.
        keeperOrderPresenter = new KeeperOrderPresenter(getContext());
        keeperOrderPresenter.attachView(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread; it reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderEvent event) {
        Log.w("event", "fragment");
        page = 1;
        keeperOrderPresenter.getStewardOrder(state, page);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds the list from page 1.
        page = 1;
        keeperOrderPresenter.getStewardOrder(state, page);
    }

    @Override
    public void onError(String errCode, String errMeg) {
        orderSwipeRefreshLayout.setRefreshing(false);
        showToast(errMeg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int cmd, int witchMethod, T mObj) {
        // The refresh spinner stops on any reply.
        orderSwipeRefreshLayout.setRefreshing(false);
        if (cmd == 12) {
            if (witchMethod == 42) {
                OrderListObj orderListObj = (OrderListObj) mObj;
                // Page 1 replaces the list, and later pages append to it. For example, a first
                // reply of 5 rows gives 5 items, page 2 and STATUS_LOAD_MORE; a next reply of 3
                // rows gives 8 items, page 3 and STATUS_NO_MORE because 3 is under 5.
                if (page == 1) {
                    collectionsBeans.clear();
                }
                collectionsBeans.addAll(orderListObj.getCollections());
                orderKeeperAdapter.notifyDataSetChanged();
                page++;
                if (orderListObj.getCollections().size() < 5) {
                    orderKeeperAdapter.setStatus(BaseRecyclerAdapter.STATUS_NO_MORE);
                } else {
                    orderKeeperAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
                }
            } else if (witchMethod == 45) {
                // The confirm, check-in and complete replies each remove the row of the order
                // stored in orderId, wherever a reload has moved it.
                showToast("订单确定成功");
                removeOrder();
            } else if (witchMethod == 46) {
                showToast("客户开始体验");
                removeOrder();
            } else if (witchMethod == 47) {
                showToast("订单已完成");
                removeOrder();
            }
        }
    }

    private void removeOrder() {
        for (int i = 0; i < collectionsBeans.size(); i++) {
            if (collectionsBeans.get(i).getId() == orderId) {
                collectionsBeans.remove(i);
                orderKeeperAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void noNetWork() {
        // Without a network only the spinner is stopped; the list is left as it was.
        orderSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void orderConfirm(int position) {
        this.orderId = collectionsBeans.get(position).getId();
        // The row's id is sent as a string, and the reply is handled by the witchMethod 45 branch.
        keeperOrderPresenter.postStewardOrderConfirm("" + collectionsBeans.get(position).getId());
    }

    @Override
    public void orderContact(int position) {
        // Calls the mobile number of the user on that row.
        Utils.callMobile(getContext(), collectionsBeans.get(position).getUser().getMobile());
    }

    @Override
    public void orderCheckIn(int position) {
        this.orderId = collectionsBeans.get(position).getId();
        keeperOrderPresenter.postStewardOrderExperience("" + collectionsBeans.get(position).getId());
    }

    @Override
    public void orderComplete(int position) {
        this.orderId = collectionsBeans.get(position).getId();
        keeperOrderPresenter.postStewardOrderComplete("" + collectionsBeans.get(position).getId());
    }
}
