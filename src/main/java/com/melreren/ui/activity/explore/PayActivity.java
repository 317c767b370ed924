/*
 * Starts payment for an order that arrives through launcher's extras, using whichever of the
 * Alipay and WeChat rows is checked. A tap on btnPay sends the order id and a channel code to
 * PayPresenter, and onSuccess then sends the response to toAlipay or toWxPay. Both SDK calls run
 * on their own threads. The Alipay result is posted back to mHandler on the main thread. The only
 * WeChat follow-up handled here is a PayWxEvent from EventBus. onCreate must register with
 * EventBus and with WeChat before any payment starts.
 */
package com.melreren.ui.activity.explore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melreren.R;
import com.melreren.alipay.PayResult;
import com.melreren.bean.BaseObj;
import com.melreren.bean.HouseMessageBean;
import com.melreren.bean.PayAlipayObj;
import com.melreren.bean.PayObj;
import com.melreren.bean.PayWXObj;
import com.melreren.biz.persenter.PayPresenter;
import com.melreren.eventbus.PayWxEvent;
import com.melreren.model.base.BaseMvpInterf;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.base.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements View.OnClickListener, BaseMvpInterf {

    /**
     * These are the intent extra keys, written by launcher and read back in onCreate, so the two
     * sides must use the same constants.
     */
    private static final String TAG_ORDER = "pay_order";
    private static final String TAG_HOUSE = "pay_house";
    /**
     * This is created in regToWX during onCreate and later used from toWxPay's worker thread, so
     * it is non-null only once onCreate has run.
     */
    private IWXAPI msgApi;

    private String orderId;

    /**
     * houseMessageBean goes in as an extra and is read back with getParcelableExtra, so its type
     * must stay Parcelable for the round trip to work.
     */
    public static void launcher(Context context, String orderId, HouseMessageBean houseMessageBean) {
        Log.w("launcher", "PayActivity");
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(TAG_ORDER, orderId);
        intent.putExtra(TAG_HOUSE, houseMessageBean);
        context.startActivity(intent);
    }

    private RelativeLayout pay_back;
    private TextView btnPay;
    private RelativeLayout rlWx;
    private RadioButton rbWxPay;
    private RelativeLayout rlAlipay;
    private RadioButton rbAlipay;

    private HouseMessageBean houseMessageBean;

    /**
     * This is the Message.what value that toAlipay's worker uses to mark a message carrying the
     * Alipay result map. handleMessage acts on this value alone and ignores any other.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private RelativeLayout payBack;

    private PayPresenter payPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // This registration is paired with the unregister in onDestroy. It happens before any
        // payment can start, so no PayWxEvent can be missed.
        EventBus.getDefault().register(PayActivity.this);

        regToWX();

        pay_back = (RelativeLayout) findViewById(R.id.pay_back);
        btnPay = (TextView) findViewById(R.id.btnPay);
        rlWx = (RelativeLayout) findViewById(R.id.rlWx);
        rbWxPay = (RadioButton) findViewById(R.id.rbWxPay);
        rlAlipay = (RelativeLayout) findViewById(R.id.rlAlipay);
        rbAlipay = (RadioButton) findViewById(R.id.rbAlipay);

        pay_back.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlWx.setOnClickListener(this);
        rbWxPay.setOnClickListener(this);
        rbAlipay.setOnClickListener(this);

        // If an extra is missing, orderId is null and is passed on to toPayOrder as it is.
        orderId = getIntent().getStringExtra(TAG_ORDER);
        houseMessageBean = getIntent().getParcelableExtra(TAG_HOUSE);

        // attachView(this) lets the presenter report back through onSuccess and onError below.
        payPresenter = new PayPresenter(getBaseContext());
        payPresenter.attachView(this);

    }


    private void regToWX() {
        // The same id string is given to createWXAPI and to registerApp. toWxPay's sendReq goes
        // through this registered instance.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This runs on the main thread because of ThreadMode.MAIN, so starting MainActivity here is
     * allowed. Only a payCode of 0 moves on, and any other code is ignored. The try/catch keeps an
     * exception from leaving the subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayWxEvent event) {
        Log.w("event", "PayWxEvent");
        try {
            if (event.payCode == 0) {
                MainActivity.launcherMessage(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each channel has both a row and a radio button. Tapping either one sets both buttons by
        // hand, which keeps at most one channel checked.
        switch (v.getId()) {
            case R.id.pay_back:
                finish();
                break;
            case R.id.rbWxPay:
            case R.id.rlWx:
                rbAlipay.setChecked(false);
                rbWxPay.setChecked(true);
                break;
            case R.id.rlAlipay:
            case R.id.rbAlipay:
                rbAlipay.setChecked(true);
                rbWxPay.setChecked(false);
                break;
            case R.id.btnPay:
                pay();
                break;
        }
    }

    /**
     * The code "1" means Alipay. Every other state, including neither button checked, sends "2".
     * These are the same values onSuccess tests in getPay().
     */
    private void pay() {
        if (rbAlipay.isChecked()) {
            payPresenter.toPayOrder(orderId, "1");
        } else {
            payPresenter.toPayOrder(orderId, "2");
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Only the pair witch 12 and witchMethod 67 is handled. The cast to PayAlipayObj or PayWXObj
     * is safe only if the presenter built the subtype that matches getPay(). Any getPay value
     * other than 1 or 2 does nothing.
     */
    @Override
    public <T extends BaseObj> void onSuccess(int witch, int witchMethod, T mObj) {
        if (witch == 12 && witchMethod == 67) {
            PayObj payObj = (PayObj) mObj;
            if (payObj.getPay() == 1) {
                toAlipay((PayAlipayObj) payObj);
            } else if (payObj.getPay() == 2) {
                toWxPay((PayWXObj) payObj);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.w("alipay", resultInfo + "\n" + resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        MainActivity.launcherMessage(PayActivity.this);
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map it
     * returns is wrapped in a SDK_PAY_FLAG Message and handed to mHandler instead of touching the
     * UI from here.
     */
    private void toAlipay(final PayAlipayObj payObj) {
        Log.w("pay", "alipay");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(payObj.getToken(), true);
                Log.w("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The server's WeChat parameters are copied field by field into a PayReq, and the request is
     * sent through msgApi on a background thread. No result is read here.
     */
    private void toWxPay(final PayWXObj payObj) {
        Log.w("pay", "WXPay");
        final PayWXObj.WxBean wxBean = payObj.getToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = wxBean.getAppid();
                req.partnerId = wxBean.getPartnerid();
                req.prepayId = wxBean.getPrepayid();
                req.nonceStr = wxBean.getNoncestr();
                // Concatenating with "" turns the timestamp into the String that PayReq.timeStamp
                // holds.
                req.timeStamp = wxBean.getTimestamp() + "";
                req.packageValue = wxBean.getPackageX();
                req.sign = wxBean.getSign();
                msgApi.sendReq(req);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration from onCreate so EventBus no longer holds this finished
        // activity.
        EventBus.getDefault().unregister(PayActivity.this);
    }
}
