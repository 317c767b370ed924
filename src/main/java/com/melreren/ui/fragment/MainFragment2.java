/*
 * Shows the user's orders, one list per tab, and handles the actions on each order row. Picking a
 * tab looks up the tab's text in Constants.USER_STATUS_LIST to get a status, then clears the list
 * and asks OrderInfoPresenter for page 1. All presenter answers come back through onSuccess,
 * sorted by result code and method number. List answers add to the shown rows; cancel and close
 * answers remove the row stored in position. Row buttons report through the OrderListener methods,
 * which open payment, order detail or the dialer, or confirm a cancellation. The status, page and
 * position fields are shared between these callbacks.
 */
package com.melreren.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.HouseMessageBean;
import com.melreren.bean.OrderListObj;
import com.melreren.biz.persenter.OrderInfoPresenter;
import com.melreren.constant.Constants;
import com.melreren.model.base.BaseMvpInterf;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.ui.activity.experience.OrderInfoActivity;
import com.melreren.ui.activity.explore.OrderListener;
import com.melreren.ui.activity.explore.PayActivity;
import com.melreren.ui.activity.explore.adapter.OrderAdapter;
import com.melreren.ui.base.BaseFragment;
import com.melreren.util.CustomDialog;
import com.melreren.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class MainFragment2 extends BaseFragment implements BaseMvpInterf, OrderListener {
    private List<OrderListObj.CollectionsBean> dataList = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private FrameLayout flEmpty;
    private RecyclerView orderRecyclerView;
    private SwipeRefreshLayout orderSwipeRefreshLayout;
    private OrderInfoPresenter orderInfoPresenter;

    private TabLayout tabLayout;
    /**
     * status is the current tab's status value. position is the row whose cancel or close is
     * waiting for an answer.
     */
    private int status = 1, position;
    private int page = 1;
    private LinearLayoutManager linearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment2, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public void showEmptyView(View view) {
        //空页面
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text must be a key in USER_STATUS_LIST, since the looked-up value is
                // unboxed into an int.
                status = Constants.USER_STATUS_LIST.get(tab.getText());
                Log.w("Tab", tab.getText() + " " + status);
                dataList.clear();
                orderAdapter.notifyDataSetChanged();
                // The list is emptied before the request, so rows from the old tab are never shown
                // under the new one.
                page = 1;
                orderInfoPresenter.getOrderList(status + "", page + "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        flEmpty = (FrameLayout) view.findViewById(R.id.flEmpty);
        orderRecyclerView = (RecyclerView) view.findViewById(R.id.orderRecyclerView);
        orderSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.orderSwipeRefreshLayout);

        orderSwipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.commonSelectColor));
        orderSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                request();
            }
        });


        // Posting the call makes Utils.setIndicator run on a later UI pass, once the tabs have
        // been added to the screen.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                Utils.setIndicator(tabLayout, 10, 10);
            }
        });
        initData();
    }


    private void initData() {
        orderInfoPresenter = new OrderInfoPresenter(getActivity());
        orderInfoPresenter.attachView(this);
        orderAdapter = new OrderAdapter(getContext(), dataList);
        linearLayoutManager = new LinearLayoutManager(getContext());
        orderRecyclerView.setLayoutManager(linearLayoutManager);
        orderRecyclerView.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderInfoActivity.launcher(getContext(), "" + dataList.get(position).getId(),
                        dataList.get(position).getState(),
                        0);
            }
        });

        orderAdapter.setOrderListener(this);

        orderRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging by scroll needs at least 5 rows. A running pull spinner blocks a second
                // request, since showLoading turns the spinner on for every call.
                if (dataList.size() >= 5) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int totalItemCount = orderRecyclerView.getLayoutManager().getItemCount();
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (!orderSwipeRefreshLayout.isRefreshing() && totalItemCount <= (lastVisibleItemPosition + 1)) {
                            request();
                        }
                    }
                }
            }
        });

        // The first status is taken from whichever tab is selected when the view is built.
        // initData therefore needs tabLayout already found.
        status = Constants.USER_STATUS_LIST.get("" + tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText());
        request();
    }

    private void request() {
        orderInfoPresenter.getOrderList(status + "", page + "");
    }

    @Override
    public void showLoading() {
        orderSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onError(String code, String errorMsg) {
        orderSwipeRefreshLayout.setRefreshing(false);
        showToast(errorMsg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        orderSwipeRefreshLayout.setRefreshing(false);
        // Only result code 12 is handled. Method 38 carries an OrderListObj page, while 37 and 72
        // report on the row stored in position.
        if (code == 12) {
            if (witchMethod == 38) {
                OrderListObj orderListObj = (OrderListObj) mObj;
                try {
                    // A page whose first order has a state other than the current status is
                    // dropped, for example an answer for a tab the user has since left. An empty
                    // page passes this check.
                    if (orderListObj.getCollections().size() > 0 && orderListObj.getCollections().get(0).getState() != status) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The first page replaces the list and later pages add to it. The empty view only
                // shows when no rows are left at all.
                if (page == 1) {
                    dataList.clear();
                }

                dataList.addAll(orderListObj.getCollections());
                orderAdapter.notifyDataSetChanged();
                page++;
                flEmpty.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
            } else if (witchMethod == 37) {
                showToast("订单已取消");
                // The index stored by orderCancel is removed, and only that row is animated out.
                dataList.remove(position);
                orderAdapter.notifyItemRemoved(position);
            } else if (witchMethod == 72) {
                showToast("订单已关闭");
                dataList.remove(position);
                orderAdapter.notifyItemRemoved(position);
            }
        }
    }

    @Override
    public void orderCancel(int position) {
        // Stored because the dialog's confirm button and the later answer in onSuccess both need
        // the row.
        this.position = position;
        new CustomDialog.Builder(getActivity())
                .setCancelTxt("取消")
                .setCommitTxt("确定")
                .setTitleTxt("您确定要取消订单吗?")
                .setOnCommitClickListener(new CustomDialog.OnCommitClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // With status 0 the order goes to closeOrder; any other status uses
                        // cancelOrderForm.
                        if (status == 0)
                            orderInfoPresenter.closeOrder("" + dataList.get(MainFragment2.this.position).getId());
                        else
                            orderInfoPresenter.cancelOrderForm("" + dataList.get(MainFragment2.this.position).getId());
                    }
                })
                .show();
    }

    @Override
    public void orderContact(int position) {
        Utils.callMobile(getContext(), dataList.get(position).getUser().getMobile());
    }

    @Override
    public void orderPay(int position) {
        HouseMessageBean houseMessageBean = new HouseMessageBean();
        houseMessageBean.setId(dataList.get(position).getHouse().getId());
        houseMessageBean.setTitle(dataList.get(position).getHouse().getTitle());
        // Payment gets the order id plus a HouseMessageBean holding only the house id and title.
        PayActivity.launcher(getContext(), "" + dataList.get(position).getId(), houseMessageBean);
    }

    @Override
    public void orderComplaint(int position) {
        // Opens the same detail screen as a row tap, but passes 2 as the last value; evaluation
        // passes 1 and a plain row tap passes 0.
        OrderInfoActivity.launcher(getContext(), "" + dataList.get(position).getId(), dataList.get(position).getState(), 2);
    }

    @Override
    public void orderEvaluation(int position) {
        OrderInfoActivity.launcher(getContext(), "" + dataList.get(position).getId(), dataList.get(position).getState(), 1);
    }


}
