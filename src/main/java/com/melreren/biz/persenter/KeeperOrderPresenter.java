/*
 * Sends the management center's steward order requests through the OKHttpRequestClient builder and
 * reports each result to the activityView inherited from BasePresenter. Every public method first
 * checks connectivity through Utils. When the device is offline, it hides the loading indicator
 * and calls noNetWork without sending anything. Otherwise it sends a GET for the list and the
 * detail, and a POST for confirm, experience and complete, and handles the reply in an
 * OkHttpResponseListener. A reply that HttpUtil judges OK is parsed with the shared Gson into a
 * bean and passed to onSuccess with 12 and a per-request constant; any other reply is parsed as
 * ServerErrorObj and its error text goes to onError with code "0".
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.KeeperOrderDetailObj;
import com.melreren.bean.OrderListObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.SuccessObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

/**
 * Uses the raw BasePresenter type, so activityView is used in its untyped form. It must be set
 * before any method here runs, because each method dereferences it at once or in its callbacks.
 */
public class KeeperOrderPresenter extends BasePresenter {

    /**
     * Used only to look up the Utils and HttpUtil instances, both before sending and inside the
     * callbacks.
     */
    Context context;

    public KeeperOrderPresenter(Context context) {
        this.context = context;
    }

    /*
   * get management center order list
   * */
    public void getStewardOrder(int state, int page) {


        // Offline case: no request is built, so no listener callback follows and noNetWork is the
        // only report the view gets.
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            // Page and state are sent as decimal strings; for example, state 2 and page 3 go out
            // as the values "2" and "3" under the keys state and page.
            new OKHttpRequestClient
                    .Builder()
                    .url(HttpUrl.GET_STEWARD_ORDER)
                    .param("page", "" + page)
                    .param("state", "" + state)
                    .builder()
                    .get(new OkHttpResponseListener<String>() {
                        // The loading indicator is hidden before the body is inspected, so it
                        // clears on both the OK branch and the error branch.
                        @Override
                        public void onSuccess(String json) {

                            activityView.hideLoading();

                            // Success is decided from the body text alone, because the listener
                            // receives only the JSON string.
                            boolean isOk = HttpUtil.getInstance(context)
                                    .judgeJsonIsOk(json);

                            Gson gson = Utils.getUtilsInstance(context).getGson();

                            if (isOk) {

                                // Only OK bodies reach here, so the whole reply is mapped onto
                                // OrderListObj.
                                OrderListObj obj = gson.fromJson(json, OrderListObj.class);

                                // The second argument, 42, is what sets this reply apart; the
                                // other methods in this class pass 68, 45, 46 and 47 with the same
                                // first argument, 12.
                                activityView.onSuccess(12,
                                        42,
                                        obj);
                            } else {
                                // An error body is read through ServerErrorObj.getError, and that
                                // text is passed to the view with code "0".
                                ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                                activityView.onError("0", errorObj.getError());
                            }
                        }

                        // Transport failures skip JSON handling entirely; Throwable.getMessage can
                        // be null, and a null message is passed on as it is.
                        @Override
                        public void onFailure(Throwable err) {
                            activityView.hideLoading();
                            activityView.onError("0", err.getMessage());
                        }
                    });


        }

    }

    /*
  * get management center order detail
  * */
    public void getStewardOrderDetail(String orderId) {

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            // The order id is sent under the key order; a null id turns into the text "null"
            // through string concatenation.
            new OKHttpRequestClient
                    .Builder()
                    .url(HttpUrl.GET_STEWARD_ORDER_DETAIL)
                    .param("order", "" + orderId)
                    .builder()
                    .get(new OkHttpResponseListener<String>() {
                        // Same handling as the list reply, except that the body is mapped onto
                        // KeeperOrderDetailObj.
                        @Override
                        public void onSuccess(String json) {

                            activityView.hideLoading();

                            boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);

                            Gson gson = Utils.getUtilsInstance(context).getGson();

                            if (isOk) {

                                KeeperOrderDetailObj obj = gson.fromJson(json,
                                        KeeperOrderDetailObj.class);

                                // The detail reply goes out with 68 as the second argument.
                                activityView.onSuccess(12,
                                        68,
                                        obj);

                            } else {
                                ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                                activityView.onError("0", errorObj.getError());
                            }
                        }

                        // Transport failures are reported with code "0" and the exception message,
                        // as in the list request.
                        @Override
                        public void onFailure(Throwable err) {
                            activityView.hideLoading();
                            activityView.onError("0", err.getMessage());
                        }
                    });
        }
    }

    /*
   * confirm steward order
   * */
    public void postStewardOrderConfirm(String orderId) {

        // Shows the loading indicator before the connectivity check, so the offline branch and
        // both callbacks each have to hide it again.
        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();

        } else {
            // Posts the order id to Get_GJ_OrderConfirm; the reply is only checked for success and
            // mapped to the generic SuccessObj.
            new OKHttpRequestClient
                    .Builder()
                    .url(HttpUrl.Get_GJ_OrderConfirm)
                    .param("order", "" + orderId)
                    .builder()
                    .post(new OkHttpResponseListener<String>() {
                        @Override
                        public void onSuccess(String json) {
                            activityView.hideLoading();

                            boolean isOk = HttpUtil.getInstance(context)
                                    .judgeJsonIsOk(json);

                            Gson gson = Utils.getUtilsInstance(context).getGson();

                            if (isOk) {
                                SuccessObj obj = gson.fromJson(json, SuccessObj.class);
                                // The confirm, experience and complete methods all send a
                                // SuccessObj with first argument 12, so the second argument (45
                                // here) is the only value that differs between them.
                                activityView.onSuccess(12,
                                        45,
                                        obj);
                            } else {
                                ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                                activityView.onError("0", errorObj.getError());
                            }
                        }

                        @Override
                        public void onFailure(Throwable err) {
                            activityView.hideLoading();
                            activityView.onError("0", err.getMessage());
                        }
                    });

        }
    }

    /*
  * after experience
  * */
    public void postStewardOrderExperience(String orderId) {


        // Shown before the connectivity check, like in confirm, so every exit path below hides it.
        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();

        } else {
            // Same POST flow as confirm, sent to Get_GJ_OrderTY with the order id under the key
            // order.
            new OKHttpRequestClient
                    .Builder()
                    .url(HttpUrl.Get_GJ_OrderTY)
                    .param("order", "" + orderId)
                    .builder()
                    .post(new OkHttpResponseListener<String>() {
                        @Override
                        public void onSuccess(String json) {
                            activityView.hideLoading();

                            boolean isOk = HttpUtil.getInstance(context)
                                    .judgeJsonIsOk(json);

                            Gson gson = Utils.getUtilsInstance(context).getGson();

                            if (isOk) {
                                SuccessObj obj = gson.fromJson(json, SuccessObj.class);
                                // The experience reply goes out with 46 as the second argument.
                                activityView.onSuccess(12,
                                        46,
                                        obj);
                            } else {
                                ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                                activityView.onError("0", errorObj.getError());
                            }
                        }

                        @Override
                        public void onFailure(Throwable err) {
                            activityView.hideLoading();
                            activityView.onError("0", err.getMessage());
                        }
                    });

        }

    }

    /*
* complete steward order
* */
    public void postStewardOrderComplete(String orderId) {

        // Shown before the connectivity check; the offline branch and both callbacks hide it.
        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();

        } else {
            // Same POST flow as confirm, sent to Get_GJ_OrderFinish.
            new OKHttpRequestClient
                    .Builder()
                    .url(HttpUrl.Get_GJ_OrderFinish)
                    .param("order", "" + orderId)
                    .builder()
                    .post(new OkHttpResponseListener<String>() {
                        @Override
                        public void onSuccess(String json) {
                            activityView.hideLoading();

                            boolean isOk = HttpUtil.getInstance(context)
                                    .judgeJsonIsOk(json);

                            Gson gson = Utils.getUtilsInstance(context).getGson();

                            if (isOk) {
                                SuccessObj obj = gson.fromJson(json, SuccessObj.class);
                                // The complete reply goes out with 47 as the second argument.
                                activityView.onSuccess(12,
                                        47,
                                        obj);
                            } else {
                                ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                                activityView.onError("0", errorObj.getError());
                            }
                        }

                        // Transport failures are reported with code "0" and the exception message,
                        // which may be null.
                        @Override
                        public void onFailure(Throwable err) {
                            activityView.hideLoading();
                            activityView.onError("0", err.getMessage());
                        }
                    });
        }
    }
}
