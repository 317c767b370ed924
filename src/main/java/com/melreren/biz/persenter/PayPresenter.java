/*
 * Submits payment for an order with a chosen method and hands the parsed reply to the view held in
 * the inherited activityView. It runs the same show-loading, connectivity check and POST sequence
 * as the order calls. An accepted reply is read twice: first as PayObj to learn the pay type, then
 * again as the bean for that type.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.PayAlipayObj;
import com.melreren.bean.PayObj;
import com.melreren.bean.PayWXObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

/**
 * 支付
 */
public class PayPresenter extends BasePresenter {

    private Context context;

    public PayPresenter(Context context) {
        this.context = context;
    }

    /**
     * orderId and pay are posted as the "order" and "pay" params; both are strings passed through
     * unchecked.
     */
    public void toPayOrder(String orderId, String pay) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context)
                .isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        OKHttpRequestClient okHttpRequestClient = new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_ORDER_PAY)
                .param("order", orderId)
                .param("pay", pay)
                .builder();
        okHttpRequestClient.post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String response) {
                activityView.hideLoading();
                boolean isOk = HttpUtil.getInstance(context)
                        .judgeJsonIsOk(response);
                Gson gson = Utils.getUtilsInstance(context)
                        .getGson();
                if (isOk) {
                    // The PayObj pass only reads the pay type; a value other than 1 or 2 matches
                    // neither branch, leaving loading hidden and the view with no callback at all.
                    PayObj payObj = gson.fromJson(
                            response, PayObj.class);
                    // 1：支付宝，2：微信
                    if (payObj.getPay()==1) {
                        PayAlipayObj payAlipayObj = gson.fromJson(response, PayAlipayObj.class);
                        // Both branches report with the same 12 and 67, so only the object's type
                        // (PayAlipayObj or PayWXObj) tells the two results apart.
                        activityView.onSuccess(12, 67, payAlipayObj);
                    } else if (payObj.getPay()==2) {
                        PayWXObj payWXObj = gson.fromJson(response, PayWXObj.class);
                        activityView.onSuccess(12, 67, payWXObj);
                    }
                } else {
                    ServerErrorObj serverErrorObj = gson.fromJson(
                            response, ServerErrorObj.class);
                    activityView.onError("0", serverErrorObj.getError());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                activityView.hideLoading();
                // Transport failures are reported with "0", the same code used for server
                // rejections.
                activityView.onError("0", error.getMessage());
            }
        });
    }
}
