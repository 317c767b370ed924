/*
 * Creates an order from the confirmed booking details with a POST built through
 * OKHttpRequestClient. After a connectivity check, it sends the house, the stay, the contact
 * fields and the service selection. It reports either an OrderObj through onSuccess with 12 and
 * 36, or the server's error text through onError with code "0".
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.OrderObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

public class OrderConfirmPresenter extends BasePresenter {
    /**
     * Used only for the Utils and HttpUtil lookups.
     */
    Context context;

    public OrderConfirmPresenter(Context context) {
        this.context = context;
    }

    /**
     * answer to comfirm and get order form
     * 确认预定时生成订单
     *
     * @param house       house id
     * @param pay         not sent with the request
     * @param day         day
     * @param headCount   head count
     * @param startAt     check-in time
     * @param endAt       check-out time
     * @param name        contact name
     * @param mobile      contact telephone
     * @param serviceJson selected services as json
     */

    public void toCreateOrderForm(String house, String pay, String day, String headCount, String startAt,
                                  String endAt, String name, String mobile, String serviceJson) {

        // Shown before the connectivity check, so the offline branch and both callbacks each hide
        // it.
        activityView.showLoading();

        if (!Utils.getUtilsInstance(context)
                .isNetworkConnected()) {

            activityView.hideLoading();
            activityView.noNetWork();

        } else {

            // Each value is sent as given under the key shown; headCount goes out under the
            // lower-case key headcount, and pay is not among the params.
            new OKHttpRequestClient
                    .Builder()
                    .url(HttpUrl.CREATE_ORDER_FORM)
                    .param("house", house)
                    .param("day", day)
                    .param("headcount", headCount)
                    .param("startAt", startAt)
                    .param("endAt", endAt)
                    .param("name", name)
                    .param("mobile", mobile)
                    .param("serviceJson", serviceJson)
                    .builder()
                    .post(new OkHttpResponseListener<String>() {
                        @Override
                        public void onSuccess(String json) {

                            activityView.hideLoading();

                            boolean isOk = HttpUtil.getInstance(context)
                                    .judgeJsonIsOk(json);

                            // Success is judged from the body text alone, and the shared Gson is
                            // fetched separately in each branch.
                            if (isOk) {

                                Gson gson = Utils.getUtilsInstance(context)
                                        .getGson();
                                OrderObj orderObj = gson.fromJson(json, OrderObj.class);

                                // The created order is mapped onto OrderObj and passed with 36 as
                                // the second argument.
                                activityView.onSuccess(12,
                                        36,
                                        orderObj);
                            } else {

                                Gson gson = Utils.getUtilsInstance(context).getGson();

                                // An error body is read through ServerErrorObj.getError, and that
                                // text goes to the view with code "0".
                                ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);

                                activityView.onError("0", errorObj.getError());
                            }

                        }

                        // Transport failures skip JSON handling; the exception message, which may
                        // be null, is passed with code "0".
                        @Override
                        public void onFailure(Throwable err) {
                            activityView.hideLoading();

                            activityView.onError("0", err.getMessage());

                        }
                    });
        }

    }

}
