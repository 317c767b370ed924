/*
 * Shows one order's details and offers actions that depend on the order's state. Callers start it
 * through launcher with an order id, a state and a launch action. init reads those extras,
 * attaches an OrderInfoPresenter, sets the state icon, the button text and the toolbar menu, and
 * then requests the order detail. The presenter answers through onSuccess or onError. The detail
 * answer fills the views and stores orderDetailObj, which nextOrder and goEvaluation need before
 * they act. The dialog fragments hand user input back through onComplaint and onEvaluation, and
 * the presenter's later answers dismiss those dialogs or close the screen.
 */
package com.melreren.ui.activity.experience;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.HouseBean;
import com.melreren.bean.HouseMessageBean;
import com.melreren.bean.KeeperBean;
import com.melreren.bean.OrderDetailObj;
import com.melreren.biz.persenter.OrderInfoPresenter;
import com.melreren.constant.Constants;
import com.melreren.model.mvpinterf.OrderInfoMvpInterf;
import com.melreren.ui.activity.explore.PayActivity;
import com.melreren.ui.base.BaseActivity;
import com.melreren.ui.fragment.ComplainDialogFragment;
import com.melreren.ui.fragment.EvaluationDialogFragment;
import com.melreren.util.CustomDialog;
import com.melreren.util.ImageUtils;
import com.melreren.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends BaseActivity implements OrderInfoMvpInterf, View.OnClickListener, ComplainDialogFragment.OnComplaintListener, EvaluationDialogFragment.OnEvaluationListener {

    private static final String TAG_ORDER_ID = "tag_order_id";
    private static final String TAG_ORDER_STATE = "tag_order_state";
    /**
     * 启动行为
     */
    private static final String TAG_TYPE = "type";
    private Toolbar toolbar;

    /**
     * This is the only place that builds the intent, so these three extras are exactly what init
     * reads back. An absent state reads as 0 and an absent type reads as 0, which means no dialog
     * opens on its own.
     */
    public static void launcher(Context context, String orderId, int state, int type) {
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra(TAG_ORDER_ID, orderId);
        intent.putExtra(TAG_ORDER_STATE, state);
        intent.putExtra(TAG_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * These are filled only from the order detail in onSuccess, so they stay at their layout
     * defaults until that answer arrives.
     */
    private TextView tvOrderNumber, tvHouseTitle, tvHouseInfo, tvHousePrice, tvDays, tvTotal, tvOrderDateTime, tvOrderPayType, tvKeeperInfo, tvStartDate, tvEndDate, tvStartWeek, tvEndWeek, tvAddress;
    private ImageView ivCover, ivHeadImg, ivState;
    private Button btnNext;
    private OrderInfoPresenter orderInfoPresenter;
    private String orderId;
    // 状态 0未支付|1未确认|2已确认|3体验中|4完成|10取消
    private int orderState;
    private View llService;
    private RecyclerView keeperRecyclerView;
    private KeeperOrderAdapter keeperOrderAdapter;
    private EvaluationDialogFragment edFragment;
    private ComplainDialogFragment cdFragment;
    /**
     * This is the same list instance the adapter was built with, so adding to it and notifying is
     * enough to show the keepers.
     */
    private List<KeeperBean> dataList;
    /**
     * This stays null until the order detail arrives. nextOrder and goEvaluation check it and do
     * nothing while it is null.
     */
    private OrderDetailObj orderDetailObj;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvOrderNumber = (TextView) findViewById(R.id.tvOrderNumber);
        tvHouseTitle = (TextView) findViewById(R.id.tvHouseTitle);
        tvHouseInfo = (TextView) findViewById(R.id.tvHouseInfo);
        tvHousePrice = (TextView) findViewById(R.id.tvHousePrice);
        tvDays = (TextView) findViewById(R.id.tvDays);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvOrderDateTime = (TextView) findViewById(R.id.tvOrderDateTime);
        tvOrderPayType = (TextView) findViewById(R.id.tvOrderPayType);
        ivCover = (ImageView) findViewById(R.id.ivCover);
        tvKeeperInfo = (TextView) findViewById(R.id.tvKeeperInfo);
        ivHeadImg = (ImageView) findViewById(R.id.ivHeadImg);
        ivState = (ImageView) findViewById(R.id.ivState);
        btnNext = (Button) findViewById(R.id.btnNext);
        llService = findViewById(R.id.llService);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        keeperRecyclerView = (RecyclerView) findViewById(R.id.keeperRecyclerView);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvStartWeek = (TextView) findViewById(R.id.tvStartWeek);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvEndWeek = (TextView) findViewById(R.id.tvEndWeek);
        dataList = new ArrayList<>();
        // Nested scrolling is turned off below so the keeper list scrolls together with the rest
        // of the page instead of on its own.
        keeperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        keeperOrderAdapter = new KeeperOrderAdapter(this, dataList);
        keeperRecyclerView.setAdapter(keeperOrderAdapter);
        keeperRecyclerView.setNestedScrollingEnabled(false);

        btnNext.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The menu items exist only if updateState inflated them: cancel for states 0 to 2 and
        // evaluate for state 4. Returning false leaves the event unconsumed after it is handled
        // here.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuItemId = item.getItemId();
                if (menuItemId == R.id.menu_cancel) {
                    new CustomDialog.Builder(OrderInfoActivity.this)
                            .setCancelTxt("取消")
                            .setCommitTxt("确定")
                            .setTitleTxt("您确定要取消订单吗?")
                            .setOnCommitClickListener(new CustomDialog.OnCommitClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    // An unpaid order (state 0) goes through closeOrder, while
                                    // every other cancellable state goes through cancelOrderForm.
                                    // The answer comes back to onSuccess with witchMethod 72 or 37.
                                    if (orderState == 0) {
                                        orderInfoPresenter.closeOrder("" + orderId);
                                    } else {
                                        orderInfoPresenter.cancelOrderForm("" + orderId);
                                    }

                                }
                            })
                            .show();

                } else if (menuItemId == R.id.menu_evaluate) {
                    goEvaluation();
                }
                return false;
            }
        });
        // init runs last so that toolbar, ivState and btnNext are already bound when updateState
        // touches them.
        init();
    }

    /**
     * 启动行为：1评价|2投诉
     */
    private int type;

    /**
     * The order matters here. The presenter must exist and be attached before getOrderInfo is
     * called, and updateState uses only the intent state, so the screen shows its state before any
     * network data arrives.
     */
    public void init() {
        orderId = getIntent().getStringExtra(TAG_ORDER_ID);
        orderState = getIntent().getIntExtra(TAG_ORDER_STATE, 0);
        type = getIntent().getIntExtra(TAG_TYPE, 0);
        orderInfoPresenter = new OrderInfoPresenter(this);
        orderInfoPresenter.attachView(this);
        updateState();
        orderInfoPresenter.getOrderInfo(orderId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                nextOrder();
                break;
        }
    }

    /**
     * 根据订单号状态做不同的操作
     */
    private void nextOrder() {
        // Every action except case 4 needs orderDetailObj. Before the detail loads, a tap in
        // states 0 to 3 does nothing.
        switch (orderState) {
            case 0: {
                if (orderDetailObj != null) {
                    // Only the id and title are copied from the order's house, so PayActivity
                    // receives a HouseMessageBean with just those two fields set.
                    HouseMessageBean houseMessageBean = new HouseMessageBean();
                    houseMessageBean.setId(orderDetailObj.getHouse().getId());
                    houseMessageBean.setTitle(orderDetailObj.getHouse().getTitle());
                    PayActivity.launcher(OrderInfoActivity.this, orderId, houseMessageBean);
                }
            }
            break;
            case 1:
            case 2:
            case 3: {
                if (orderDetailObj != null) {
                    // States 1, 2 and 3 share this branch and dial the mobile number of the
                    // order's user.
                    Utils.callMobile(this, orderDetailObj.getUser().getMobile());
                }
            }
            break;
            case 4: {
                btnNext.setText(getString(R.string.complaint));
                goComplaint();
            }
            break;
            // A cancelled order has no action on tap. The button only repeats the styling that
            // updateState already applied.
            case 10: {
                ivState.setImageResource(R.mipmap.order_cancel);
                btnNext.setText(getString(R.string.refunds_hint));
                btnNext.setBackgroundResource(android.R.color.transparent);
            }
            break;
        }
    }

    /**
     * Each call creates a new dialog and overwrites cdFragment, so a later dismiss affects only
     * the most recent one.
     */
    private void goComplaint() {
        cdFragment = new ComplainDialogFragment();
        cdFragment.show(getSupportFragmentManager(), "fragment_bottom_dialog");
    }

    /**
     * 去评价
     */
    private void goEvaluation() {
        // There are three outcomes. With no detail yet, nothing happens silently. With a detail
        // that allows comments, the dialog opens. Otherwise a toast says the order was already
        // evaluated.
        if (orderDetailObj != null && orderDetailObj.isCanComment()) {
            edFragment = new EvaluationDialogFragment();
            edFragment.show(getSupportFragmentManager(), "fragment_dialog");
        } else {
            if (orderDetailObj != null) {
                showToast("你已经评价过了");
            }
        }
    }

    /**
     * This is driven only by orderState, and an unlisted value leaves the layout defaults in
     * place. For example, state 3 shows the experience icon and the contact text but inflates no
     * menu, so it cannot be cancelled from the toolbar.
     */
    private void updateState() {
        switch (orderState) {
            case 0: {//未付款
                ivState.setImageResource(R.mipmap.order_paid);
                btnNext.setText(getString(R.string.goPay));
                toolbar.inflateMenu(R.menu.order_cancel);
            }
            break;
            case 1: {//未确认
                ivState.setImageResource(R.mipmap.order_unconfirmed);
                btnNext.setText(getString(R.string.contact_keeper));
                toolbar.inflateMenu(R.menu.order_cancel);
            }
            break;
            case 2: {//已确认
                ivState.setImageResource(R.mipmap.order_confirmed);
                btnNext.setText(getString(R.string.contact_keeper));
                toolbar.inflateMenu(R.menu.order_cancel);
            }
            break;
            case 3: {//体验中者
                ivState.setImageResource(R.mipmap.order_experience);
                btnNext.setText(getString(R.string.contact_keeper));
            }
            break;
            case 4: {//完成
                ivState.setImageResource(R.mipmap.order_complete);
                btnNext.setText(getString(R.string.complaint));
                toolbar.inflateMenu(R.menu.order_evaluate);
            }
            break;
            case 10: {//取消
                ivState.setImageResource(R.mipmap.order_cancel);
                btnNext.setText(getString(R.string.refunds_hint));
                btnNext.setBackgroundResource(android.R.color.transparent);
            }
            break;
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        // Answers whose code is not 12 are ignored. Within code 12, witchMethod picks which
        // request is being answered.
        if (code == 12) {
            if (witchMethod == 39) {
                orderDetailObj = (OrderDetailObj) mObj;
                tvOrderNumber.setText(orderDetailObj.getNumber());
                HouseBean houseBean = orderDetailObj.getHouse();
                tvHouseTitle.setText(houseBean.getTitle());
                // Four values fill the houseInfo format string. The first is the housing type
                // looked up in Constants.HOUSING_TYPES by the numeric value of the house type. The
                // others add the "室" suffix to the room count, "m" to the acreage, and "宜居" before
                // the dwell count.
                tvHouseInfo.setText(String.format(getString(R.string.houseInfo), Constants.HOUSING_TYPES.get(Integer.valueOf(houseBean.getType())), "" + houseBean.getRoom() + "室", "" + houseBean.getAcreage() + "m", "宜居" + houseBean.getDwell() + "人"));
                tvHousePrice.setText(String.format(getString(R.string.unit_price), "" + Utils.minuteToYuan(houseBean.getPrice())));
                tvDays.setText(String.format(getString(R.string.total_days), orderDetailObj.getDay() + ""));
                tvTotal.setText(String.format(getString(R.string.rmb_price), "" + Utils.minuteToYuan(orderDetailObj.getTotal())));
                tvOrderDateTime.setText(orderDetailObj.getCreatedAt());
                // A pay value of 1 shows the first label, and any other value shows the second.
                tvOrderPayType.setText(orderDetailObj.getPay() == 1 ? "支付宝" : "微信支付");
                ImageUtils.displayShopImage(orderDetailObj.getHouse().getCover(), ivCover);
                ImageUtils.displayRoundImageView(getBaseContext(), ivHeadImg, orderDetailObj.getUser().getAvatar());
                tvKeeperInfo.setText(orderDetailObj.getUser().getNickname());
                tvStartDate.setText(Utils.dateFormat(orderDetailObj.getStartAt()));
                tvEndDate.setText(Utils.dateFormat(orderDetailObj.getEndAt()));
                tvStartWeek.setText(Utils.getWeekDay(orderDetailObj.getStartAt()));
                tvEndWeek.setText(Utils.getWeekDay(orderDetailObj.getEndAt()));
                tvAddress.setText(Utils.getDetailAddress(orderDetailObj.getHouse()));
                // Both a null service list and an empty one hide llService. Otherwise the services
                // are appended to dataList, and the list is not cleared first.
                if (orderDetailObj.getService() == null || orderDetailObj.getService().size() == 0) {
                    llService.setVisibility(View.GONE);
                } else {
                    dataList.addAll(orderDetailObj.getService());
                    keeperOrderAdapter.notifyDataSetChanged();
                }
                // The launch action is handled only here, after orderDetailObj is set, because
                // goEvaluation does nothing without it.
                if (type == 1) {
                    //评价
                    goEvaluation();
                } else if (type == 2) {
                    //投诉
                    goComplaint();
                }
            } else if (witchMethod == 37 || witchMethod == 72) {
                showToast(getString(R.string.order_cancel_hint));
                finish();
            } else if (witchMethod == 69) {
                showToast(getString(R.string.order_complain_hint));
                // The dismiss is wrapped so that any exception, for example when cdFragment is
                // still null, is only printed and the toast still shows.
                try {
                    cdFragment.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (witchMethod == 48) {
                showToast(getString(R.string.order_evaluation_hint));
                // The same guard applies to the evaluation dialog. Its answer arrives with
                // witchMethod 48.
                try {
                    edFragment.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onComplaint(String reason, String remark) {
        orderInfoPresenter.createComplaint(orderId, reason, remark);
    }

    @Override
    public void onEvaluation(String score, String content) {
        orderInfoPresenter.createOrderEvaluation(orderId, score, content);
    }

    @Override
    public void onOpenComplaint() {
        goComplaint();
    }
}
