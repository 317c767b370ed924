/*
 * Collects the guest's name, phone, stay dates, head count and service quantities for one house,
 * shows a running total, and submits the order through OrderConfirmPresenter. The house detail is
 * looked up once from the id passed to launcher. Its service list is shared with KeeperAdapter,
 * which changes each service's count in place, so updatePayment and createOrder read the same
 * numbers. Dates come back from CalendarActivity in onActivityResult and feed both the total and
 * the request fields. A successful create reply hands off to MainActivity.launcherPay with the new
 * order id.
 */
package com.melreren.ui.activity.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.FindDetailObj;
import com.melreren.bean.KeeperBean;
import com.melreren.bean.OrderObj;
import com.melreren.bean.OrderSubmitObj;
import com.melreren.biz.persenter.OrderConfirmPresenter;
import com.melreren.model.mvpinterf.OrderConfirmMvpInterf;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.explore.adapter.KeeperAdapter;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.ImageUtils;
import com.melreren.util.PickerUtils;
import com.melreren.util.Utils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :订单确认页面
 */

public class OrderConfirmActivity extends BaseActivity implements OrderConfirmMvpInterf, View.OnClickListener {


    /**
     * 选择入住日期
     **/
    private static final int CALENDAR_CODE = 0x1;
    private OrderConfirmPresenter orderConfirmPresenter;
    private NestedScrollView scrollView;
    private View rootOrder, llDateTime;
    private TextView tvOrderConfirm;
    private TextView tvOrderPersonNum;
    private TextView tvOrderPersonDateNum;
    private EditText etOrderPersonName, etOrderPersonPhone;
    private TextView tvStartDate, tvEndDate;
    private TextView tvStartWeek, tvEndWeek;
    private TextView tvOrderUserName;
    private ImageView ivHeadImg;
    private TextView tvPaymentDeposit;
    private TextView tvPaymentAmount;
    private RelativeLayout orderConfirm_back;
    /**
     * Dates picked in CalendarActivity, in order. It is null until a calendar result arrives, and
     * createOrder refuses to submit while it is null or empty.
     */
    private List<CalendarDay> dateList;
    private int houseId;
    private FindDetailObj findDetailObj;
    /**
     * Set to the size of dateList minus one; it stays 1 until a date list arrives.
     */
    private int days = 1;
    /**
     * Holds head count, name, phone and day count between the picker callbacks and submission.
     */
    private OrderSubmitObj orderSubmitObj;
    private RecyclerView keeperRecyclerView;
    private KeeperAdapter keeperAdapter;

    /**
     * Shows the first and last picked dates with their weekdays and sets days to the list size
     * minus one. For example, three dates from the 1st to the 3rd give 2. With no dates the labels
     * are left as they were, but the total is still recomputed.
     */
    private void updateDate() {
        if (dateList != null && dateList.size() > 0) {
            Calendar calendarStart = dateList.get(0).getCalendar();
            tvStartDate.setText(Utils.calendarToString(calendarStart, "MM月dd日"));
            tvStartWeek.setText(Utils.getWeekDay(calendarStart));

            Calendar calendarEnd = dateList.get(dateList.size() - 1).getCalendar();
            tvEndDate.setText(Utils.calendarToString(calendarEnd, "MM月dd日"));
            tvEndWeek.setText(Utils.getWeekDay(calendarEnd));
            tvOrderPersonDateNum.setText(String.format(getString(R.string.total_days), "" + (dateList.size() - 1)));
            days = dateList.size() - 1;
        }
        updatePayment();
    }

    /**
     * Starts the page for a house id. The extra key must match the one initView reads, where a
     * missing extra becomes 0.
     */
    public static void launcher(Context context, int id) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("tag_house_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window so the focused field stays visible, instead of resizing the
        // layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_orderconfirm);
        initView();
    }

    /**
     * 关闭键盘
     */
    private void hind() {
        // Any exception is caught and printed, including the one thrown when no view has focus and
        // getCurrentFocus returns null, so hiding the keyboard never throws out of this method.
        try {
            // 隐藏键盘
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        rootOrder = findViewById(R.id.rootOrder);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        orderConfirm_back = (RelativeLayout) findViewById(R.id.orderConfirm_back);
        tvOrderConfirm = (TextView) findViewById(R.id.tvOrderConfirm);
        tvOrderPersonNum = (TextView) findViewById(R.id.tvOrderPersonNum);
        tvOrderUserName = (TextView) findViewById(R.id.tvOrderUserName);
        ivHeadImg = (ImageView) findViewById(R.id.ivHeadImg);
        keeperRecyclerView = (RecyclerView) findViewById(R.id.keeperRecyclerView);
        etOrderPersonName = (EditText) findViewById(R.id.etOrderPersonName);
        etOrderPersonPhone = (EditText) findViewById(R.id.etOrderPersonPhone);
        tvPaymentDeposit = (TextView) findViewById(R.id.tvPaymentDeposit);
        tvPaymentAmount = (TextView) findViewById(R.id.tvPaymentAmount);
        tvOrderPersonDateNum = (TextView) findViewById(R.id.tvOrderPersonDateNum);
        llDateTime = findViewById(R.id.llDateTime);
        tvStartWeek = (TextView) findViewById(R.id.tvStartWeek);
        tvEndWeek = (TextView) findViewById(R.id.tvEndWeek);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        orderConfirm_back.setOnClickListener(this);
        tvOrderConfirm.setOnClickListener(this);
        tvOrderPersonNum.setOnClickListener(this);
        tvOrderPersonDateNum.setOnClickListener(this);
        llDateTime.setOnClickListener(this);

        // Defaults before any picking: one head and the starting days value of 1.
        orderSubmitObj = new OrderSubmitObj();
        orderSubmitObj.setDay(days);
        orderSubmitObj.setHeadCount(1);

        etOrderPersonPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Any touch on the scroll area hides the keyboard. Returning false lets the scroll view
        // still handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hind();
                return false;
            }
        });

        // The phone field shows a done key; pressing it hides the cursor and closes the keyboard.
        // Returning true consumes every editor action, not only done.
        etOrderPersonPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etOrderPersonPhone.setCursorVisible(false);
                    hind();
                }
                return true;
            }
        });

        houseId = getIntent().getIntExtra("tag_house_id", 0);
        // The detail for this house is read from FindDetailObj using the id as a string. The lines
        // below use it without a null check, so it must be obtainable before this page opens.
        findDetailObj = FindDetailObj.get("" + houseId);

        orderConfirmPresenter = new OrderConfirmPresenter(this);
        orderConfirmPresenter.attachView(this);

        tvOrderUserName.setText(findDetailObj.getUser().getNickname());
        ImageUtils.displayRoundImageView(this, ivHeadImg, findDetailObj.getUser().getAvatar());
        tvOrderPersonNum.setText(String.format(getString(R.string.number_people), "1"));
        tvOrderPersonDateNum.setText(String.format(getString(R.string.days_num), "1"));

        // The deposit is shown from getPledge through Utils.minuteToYuan, and the same pledge is
        // added into the total.
        tvPaymentDeposit.setText(String.format(getString(R.string.paymentDeposit), "" + Utils.minuteToYuan(findDetailObj.getPledge())));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        keeperRecyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the list scrolls together with the outer NestedScrollView
        // rather than on its own.
        keeperRecyclerView.setNestedScrollingEnabled(false);
        // The adapter receives the detail's own service list, so counts it changes are the ones
        // updatePayment and createOrder read.
        keeperAdapter = new KeeperAdapter(this, findDetailObj.getService());
        keeperRecyclerView.setAdapter(keeperAdapter);
        keeperAdapter.setKeeperListener(new KeeperAdapter.KeeperListener() {
            @Override
            public void onNumberClick(List<String> notes, PickerUtils.OnOptionPickerListener onOptionPickListener) {
                showSelectDialog(notes, onOptionPickListener);
            }

            @Override
            public void onNumberPicked() {
                updatePayment();
            }
        });

        updatePayment();

        updateDate();
    }

    /**
     * The total is price times days, plus pledge, plus each service's price times its count, all
     * in getter units before Utils.minuteToYuan. For example, price 200, days 2, pledge 100, one
     * service at 50 x 1 and another at 30 x 0 give 400 + 100 + 50 = 550. Posting to the view's
     * queue delays the sum, so it reads the counts present when it runs, not when it was
     * scheduled.
     */
    private void updatePayment() {
        tvPaymentAmount.post(new Runnable() {
            @Override
            public void run() {
                long sum = findDetailObj.getPrice() * days + findDetailObj.getPledge();
                for (KeeperBean keeperBean : findDetailObj.getService()) {
                    sum += keeperBean.getPrice() * keeperBean.getHow();
                }

                tvPaymentAmount.setText(String.format(getString(R.string.rmb_price), "" + Utils.minuteToYuan(sum)));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.orderConfirm_back:
                finish();
                break;
            case R.id.llDateTime:
                // The picked dates come back in onActivityResult under CALENDAR_CODE.
                CalendarActivity.launcher(this, houseId, CALENDAR_CODE);
                break;
            case R.id.tvOrderPersonNum:
                if (findDetailObj != null) {
                    List<String> notes = new ArrayList<>();
                    // Options run from 1 up to getDwell, each labelled with 人. A dwell of 0 gives
                    // an empty list, and showSelectDialog then shows nothing.
                    for (int i = 1; i <= findDetailObj.getDwell(); i++) {
                        notes.add(i + "人");
                    }
                    showSelectDialog(notes, new PickerUtils.OnOptionPickerListener() {
                        @Override
                        public void onOptionPicked(int position, String item) {
                            tvOrderPersonNum.setText(item);
                            orderSubmitObj.setHeadCount(position + 1);
                        }
                    });
                }
                break;
            case R.id.tvOrderConfirm:
                createOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CALENDAR_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Only an OK result replaces the dates. A cancel keeps the previous selection
                    // and total.
                    dateList = data.getParcelableArrayListExtra("calendar");
                    updateDate();
                }
                break;
        }
    }

    /**
     * Checks name, phone and dates in that order and stops at the first missing one with a toast.
     * It then sends every field as a string to the presenter, and the reply comes back through
     * onSuccess or onError.
     */
    private void createOrder() {
        if (TextUtils.isEmpty(etOrderPersonName.getText())) {
            Toast.makeText(this, "住宿人姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(etOrderPersonPhone.getText())) {
            Toast.makeText(this, "住宿人电话不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (dateList == null || dateList.size() == 0) {
            Toast.makeText(this, "请选择入住时间", Toast.LENGTH_SHORT).show();
            return;
        }

        orderSubmitObj.setName(String.valueOf(etOrderPersonName.getText()));
        orderSubmitObj.setMobile(String.valueOf(etOrderPersonPhone.getText()));
        orderSubmitObj.setDay(days);
        // A head count below 1 is raised to 1 before sending.
        if (orderSubmitObj.getHeadCount() < 1) {
            orderSubmitObj.setHeadCount(1);
        }

        String id = "" + findDetailObj.getId();
        // pid is always sent as 1.
        String pid = "1";
        String day = "" + days;
        String headCount = "" + orderSubmitObj.getHeadCount();
        // Start and end are the first and last picked dates, formatted by the one-argument
        // Utils.calendarToString.
        String startAt = "" + Utils.calendarToString(dateList.get(0).getCalendar());
        String endAt = "" + Utils.calendarToString(dateList.get(dateList.size() - 1).getCalendar());
        String name = orderSubmitObj.getName();
        String mobile = orderSubmitObj.getMobile();

        // Only services with a count above zero are sent, each with string fields, e.g.
        // [{"id":"7","how":"2"}]. An entry that fails to serialise is skipped, and the rest are
        // still sent.
        JSONArray jsonArray = new JSONArray();

        for (KeeperBean keeperBean : findDetailObj.getService()) {
            try {
                if (keeperBean.getHow() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", "" + keeperBean.getId());
                    jsonObject.put("how", "" + keeperBean.getHow());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        orderConfirmPresenter.toCreateOrderForm(id, pid, day, headCount, startAt, endAt, name, mobile, jsonArray.toString());
    }

    /**
     * A null or empty list opens no picker, so the listener is never called.
     */
    public void showSelectDialog(List<String> notes, PickerUtils.OnOptionPickerListener onOptionPickListener) {
        if (notes != null && notes.size() > 0) {
            PickerUtils.showOptionPicker(this, notes, onOptionPickListener);
        }
    }

    @Override
    public void onError(String errCode, String errMeg) {
        showToast(errMeg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int cmd, int witchMethod, T mObj) {
        // Only the reply with cmd 12 and witchMethod 36 is acted on. It carries the created
        // OrderObj, whose id is passed with the house id and title to MainActivity.launcherPay.
        if (cmd == 12) {
            if (witchMethod == 36) {
                OrderObj orderObj = (OrderObj) mObj;
                MainActivity.launcherPay(this, orderObj.getId(), findDetailObj.getId(), findDetailObj.getTitle());
            }
        }
    }

}
