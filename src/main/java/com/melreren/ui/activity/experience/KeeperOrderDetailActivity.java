/*
 * Shows one keeper order fetched through KeeperOrderPresenter and lets the keeper move it to its
 * next state. The state passed to launcher picks a status image, the contact button's text and a
 * toolbar menu. initData then requests the order detail. Responses come back in onSuccess, keyed
 * by witchMethod: 68 fills the house, price, payment, user and service views. 45, 46 and 47 answer
 * the confirm, check-in and complete menu items by showing a toast, posting OrderEvent on EventBus
 * and finishing. Errors only show a toast.
 */
package com.melreren.ui.activity.experience;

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
import com.melreren.bean.KeeperBean;
import com.melreren.bean.KeeperOrderDetailObj;
import com.melreren.biz.persenter.KeeperOrderPresenter;
import com.melreren.constant.Constants;
import com.melreren.eventbus.OrderEvent;
import com.melreren.model.mvpinterf.OrderInfoMvpInterf;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.ImageUtils;
import com.melreren.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KeeperOrderDetailActivity extends BaseActivity implements OrderInfoMvpInterf,
        View.OnClickListener {

    /**
     * Both keys are private, so launcher is the way for other code to supply the order id and
     * state.
     */
    private static final String TAG_ORDER_ID = "tag_order_id";
    private static final String TAG_ORDER_STATE = "tag_order_state";

    private TextView tvOrderNumber, tvHouseTitle, tvHouseInfo, tvHousePrice;
    private TextView tvDays, tvTotal, tvOrderDateTime, tvOrderPayType, tvKeeperInfo, tvAddress;
    private ImageView ivCover, ivHeadImg, ivState;
    private Toolbar toolbar;
    private View llService;
    private Button btnContact;
    private RecyclerView keeperRecyclerView;

    private String orderId;
    private int orderState;
    private List<KeeperBean> dataList;
    private KeeperOrderAdapter keeperOrderAdapter;
    private KeeperOrderPresenter keeperOrderPresenter;
    private KeeperOrderDetailObj orderDetailObj;

    /**
     * state is matched against 1 to 4 in updateState; any other value leaves the default image and
     * inflates no menu.
     */
    public static void launcher(Context context, String orderId, int state) {
        Intent intent = new Intent(context, KeeperOrderDetailActivity.class);
        intent.putExtra(TAG_ORDER_ID, orderId);
        intent.putExtra(TAG_ORDER_STATE, state);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist if BaseActivity's
        // onCreate reaches initViews.
        setContentView(R.layout.activity_keeper_order_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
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
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        llService = findViewById(R.id.llService);
        btnContact = (Button) findViewById(R.id.btnContact);
        keeperRecyclerView = (RecyclerView) findViewById(R.id.keeperRecyclerView);
        // Shared with the adapter and filled in onSuccess once the detail arrives.
        dataList = new ArrayList<>();
        keeperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        keeperOrderAdapter = new KeeperOrderAdapter(this, dataList);
        keeperRecyclerView.setAdapter(keeperOrderAdapter);

        // Turns off nested scrolling so the list does not take scroll gestures apart from its
        // enclosing container.
        keeperRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回键点击事件
                finish();
            }
        });
        btnContact.setOnClickListener(this);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each menu item sends its own request for orderId; only the items of the menu
                // inflated by updateState are present.
                int menuItemId = item.getItemId();
                if (menuItemId == R.id.menu_confirm) {
                    keeperOrderPresenter.postStewardOrderConfirm(orderId);
                } else if (menuItemId == R.id.menu_check_in) {
                    keeperOrderPresenter.postStewardOrderExperience(orderId);
                } else if (menuItemId == R.id.menu_completed) {
                    keeperOrderPresenter.postStewardOrderComplete(orderId);
                }
                // Returns false, leaving the click unconsumed.
                return false;
            }
        });
    }

    @Override
    public void initData() {
        orderId = getIntent().getStringExtra(TAG_ORDER_ID);
        // The default 0 matches no case in updateState, so nothing changes there.
        orderState = getIntent().getIntExtra(TAG_ORDER_STATE, 0);
        keeperOrderPresenter = new KeeperOrderPresenter(this);
        // Attached before any request so responses reach onSuccess and onError.
        keeperOrderPresenter.attachView(this);
        // The status display comes from the intent's state, not from the server, and is set before
        // the detail request.
        updateState();
        keeperOrderPresenter.getStewardOrderDetail(orderId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.btnContact:
                // orderDetailObj stays null until the detail response arrives, so the contact
                // button does nothing before then.
                if (orderDetailObj != null) {
                    Utils.callMobile(this, orderDetailObj.getUser().getMobile());
                }
                break;
            default:
                break;
        }
    }

    private void updateState() {
        // 1 shows unconfirmed with the confirm menu, 2 shows confirmed with check-in, 3 shows
        // experience with completed, and 4 shows complete with no menu.
        switch (orderState) {
            case 1:
                ivState.setImageResource(R.mipmap.order_unconfirmed);
                btnContact.setText(getString(R.string.contact_user));
                toolbar.inflateMenu(R.menu.order_confirm);
                break;
            case 2:
                ivState.setImageResource(R.mipmap.order_confirmed);
                btnContact.setText(getString(R.string.contact_user));
                toolbar.inflateMenu(R.menu.order_check_in);
                break;
            case 3:
                ivState.setImageResource(R.mipmap.order_experience);
                btnContact.setText(getString(R.string.contact_user));
                toolbar.inflateMenu(R.menu.order_completed);
                break;
            case 4:
                ivState.setImageResource(R.mipmap.order_complete);
                btnContact.setText(getString(R.string.return_hint));
                // In state 4 the button shows return_hint with a transparent background instead of
                // the contact text.
                btnContact.setBackgroundResource(android.R.color.transparent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        // Concatenating with "" shows the text "null" rather than throwing when errorMsg is null.
        showToast("" + errorMsg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        // Only code 12 is handled; any other code leaves the screen unchanged.
        if (code == 12) {
            if (witchMethod == 68) {
                // Kept in a field so the contact button can read the user's mobile number later.
                orderDetailObj = (KeeperOrderDetailObj) mObj;
                tvOrderNumber.setText(orderDetailObj.getNumber());
                tvHouseTitle.setText(orderDetailObj.getHouse().getTitle());
                HouseBean houseBean = orderDetailObj.getHouse();
                // The house type string is parsed with Integer.valueOf and looked up in
                // HOUSING_TYPES; room count, area and occupancy get the suffixes 室, m and 宜居…人.
                tvHouseInfo.setText(String.format(getString(R.string.houseInfo),
                        Constants.HOUSING_TYPES.get(Integer.valueOf(houseBean.getType())), houseBean.getRoom() + "室",
                        houseBean.getAcreage() + "m", "宜居" + houseBean.getDwell() + "人"));
                // Amounts pass through Utils.minuteToYuan before formatting, here and for the
                // order total.
                tvHousePrice.setText(String.format(getString(R.string.unit_price),
                        "" + Utils.minuteToYuan(houseBean.getPrice())));
                tvDays.setText(String.format(getString(R.string.total_days), "" + orderDetailObj.getDay()));
                tvTotal.setText(String.format(getString(R.string.rmb_price),
                        "" + Utils.minuteToYuan(orderDetailObj.getTotal())));
                tvOrderDateTime.setText(orderDetailObj.getCreatedAt());
                // A pay value of 1 shows 支付宝; every other value shows 微信支付.
                tvOrderPayType.setText(orderDetailObj.getPay() == 1 ? "支付宝" : "微信支付");
                ImageUtils.displayShopImage(orderDetailObj.getHouse().getCover(), ivCover);
                ImageUtils.displayRoundImageView(getBaseContext(), ivHeadImg, orderDetailObj.getUser().getAvatar());
                tvKeeperInfo.setText(orderDetailObj.getUser().getNickname());
                tvAddress.setText(Utils.getDetailAddress(orderDetailObj.getHouse()));

                // Appends the services to the list the adapter reads, then notifies it so the rows
                // appear.
                dataList.addAll(orderDetailObj.getService());
                keeperOrderAdapter.notifyDataSetChanged();
                // The services section is hidden when the order has no services.
                if (dataList.size() == 0) {
                    llService.setVisibility(View.GONE);
                } else {
                    llService.setVisibility(View.VISIBLE);
                }
            } else if (witchMethod == 45) {
                showToast("订单确定成功");
                EventBus.getDefault().post(new OrderEvent());
                finish();
            } else if (witchMethod == 46) {
                showToast("客户开始体验");
                EventBus.getDefault().post(new OrderEvent());
                finish();
            } else if (witchMethod == 47) {
                showToast("订单已完成");
                EventBus.getDefault().post(new OrderEvent());
                finish();
            }
        }
    }
}
