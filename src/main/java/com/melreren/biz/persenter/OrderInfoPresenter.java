/*
 * Wraps six order-related server calls (listing, detail, close, cancel, rating and complaint) for
 * the view held in the inherited activityView. Each method follows the same sequence: show
 * loading, stop with noNetWork if the device is offline, build a request with
 * OKHttpRequestClient.Builder, then send it as GET (listing, detail) or POST (the rest). Each
 * response callback hides loading first. HttpUtil.judgeJsonIsOk then picks the branch, and the
 * shared Gson parses the raw string into either that method's result bean for
 * activityView.onSuccess or a ServerErrorObj for activityView.onError.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.OrderCancelObj;
import com.melreren.bean.OrderCommentObj;
import com.melreren.bean.OrderComplainObj;
import com.melreren.bean.OrderDetailObj;
import com.melreren.bean.OrderListObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

/**
 * 订单信息
 */
public class OrderInfoPresenter extends BasePresenter {

    /**
     * Context used for the Utils and HttpUtil lookups, which need it on every connectivity check
     * and every response.
     */
    Context context;

    /**
     * Stores the context only; activityView is not set here, so it must be assigned through
     * BasePresenter before any request method runs, since each one calls it on its first line.
     */
    public OrderInfoPresenter(Context context) {
        this.context = context;
    }

    /**
     * @param state 订单状态
     * @param page  页数
     */
    public void getOrderList(String state, String page) {
        // Loading is shown before the connectivity check, which is why the offline branch must
        // hide it again before reporting noNetWork.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context)
                .isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        // state and page are sent as the "state" and "page" params exactly as given; nothing here
        // validates or defaults them, so a null or empty value reaches the builder unchanged.
        OKHttpRequestClient okHttpRequestClient = new OKHttpRequestClient.Builder()
                .url(HttpUrl.GET_ORDER_FORM)
                .param("state", state)
                .param("page", page)
                .builder();
        // Both callback paths call hideLoading before anything else, so the indicator is cleared
        // whether the request succeeds, is rejected or fails in transport.
        okHttpRequestClient.get(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String response) {
                activityView.hideLoading();
                // The same raw string is parsed twice in effect: judgeJsonIsOk decides the branch,
                // then Gson builds the bean for that branch from the full response.
                boolean isOk = HttpUtil.getInstance(context)
                        .judgeJsonIsOk(response);
                Gson gson = Utils.getUtilsInstance(context)
                        .getGson();
                if (isOk) {
                    OrderListObj orderListObj = gson.fromJson(
                            response, OrderListObj.class);
                    // The parsed list goes out with 12 and 38; every method in this class passes
                    // 12 first and its own second value.
                    activityView.onSuccess(12,
                            38, orderListObj);
                } else {
                    // Unlike the other methods, a rejected listing can end silently: loading is
                    // already hidden and the view gets neither onSuccess nor onError, e.g. code
                    // 1000 shows nothing while code 1001 calls onError.
                    ServerErrorObj serverErrorObj = gson.fromJson(
                            response, ServerErrorObj.class);
                    // 只有错误码大于 1000 时才提示错误
                    if (serverErrorObj.getCode() > 1000)
                        activityView.onError("0", serverErrorObj.getError());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                activityView.hideLoading();
                // Transport failures use the same "0" code as server rejections and pass
                // getMessage(), which is null for a Throwable created without a message.
                activityView.onError("0", error.getMessage());
            }
        });
    }


    /**
     * 订单信息
     *
     * @param order 订单编号
     */
    public void getOrderInfo(String order) {
        // Same flow as getOrderList for a single order sent as the "order" param over GET; here
        // every rejected response reaches onError, whatever its code.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context)
                .isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        OKHttpRequestClient okHttpRequestClient = new OKHttpRequestClient.Builder()
                .url(HttpUrl.GET_ORDER_INFO)
                .param("order", order)
                .builder();
        okHttpRequestClient.get(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String response) {
                activityView.hideLoading();
                boolean isOk = HttpUtil.getInstance(context)
                        .judgeJsonIsOk(response);
                Gson gson = Utils.getUtilsInstance(context)
                        .getGson();
                if (isOk) {
                    OrderDetailObj orderDetailObj = gson.fromJson(
                            response, OrderDetailObj.class);
                    // The detail bean is delivered with 12 and 39.
                    activityView.onSuccess(12,
                            39, orderDetailObj);
                } else {
                    ServerErrorObj serverErrorObj = gson.fromJson(
                            response, ServerErrorObj.class);
                    activityView.onError("0", serverErrorObj.getError());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                activityView.hideLoading();
                activityView.onError("0", error.getMessage());
            }
        });
    }

    /**
     * 关闭订单
     *
     * @param order 订单编号
     */
    public void closeOrder(String order) {
        // Closing uses POST, as do cancellation, rating and complaint; only the listing and detail
        // reads use GET.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context)
                .isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        OKHttpRequestClient okHttpRequestClient = new OKHttpRequestClient.Builder()
                .url(HttpUrl.CLOSE_ORDER_FORM)
                .param("order", order)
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
                    OrderCancelObj orderCancelObj = gson.fromJson(
                            response, OrderCancelObj.class);
                    // closeOrder and cancelOrderForm both parse into OrderCancelObj, so the second
                    // argument (72 here, 37 in cancelOrderForm) is what differs between their
                    // onSuccess calls.
                    activityView.onSuccess(12,
                            72, orderCancelObj);
                } else {
                    ServerErrorObj serverErrorObj = gson.fromJson(
                            response, ServerErrorObj.class);
                    // Every rejection is reported with "0" and the server's error text, with no
                    // filtering by code.
                    activityView.onError("0", serverErrorObj.getError());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                activityView.hideLoading();
                activityView.onError("0", error.getMessage());
            }
        });
    }


    /**
     * 取消订单
     *
     * @param order 订单编号
     */
    public void cancelOrderForm(String order) {
        // Targets CANCEL_ORDER_FORM instead of CLOSE_ORDER_FORM; apart from that endpoint and the
        // second onSuccess value it behaves like closeOrder.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context)
                .isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        OKHttpRequestClient okHttpRequestClient = new OKHttpRequestClient.Builder()
                .url(HttpUrl.CANCEL_ORDER_FORM)
                .param("order", order)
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
                    OrderCancelObj orderCancelObj = gson.fromJson(
                            response, OrderCancelObj.class);
                    activityView.onSuccess(12,
                            37, orderCancelObj);
                } else {
                    ServerErrorObj serverErrorObj = gson.fromJson(
                            response, ServerErrorObj.class);
                    activityView.onError("0", serverErrorObj.getError());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                activityView.hideLoading();
                activityView.onError("0", error.getMessage());
            }
        });
    }

    /**
     * @param order   订单编号
     * @param score   得分
     * @param content 内容
     */
    public void createOrderEvaluation(String order, String score, String content) {
        // order, score and content are posted as strings without any checks here, so any limits on
        // the score are left to the server.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context)
                .isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        OKHttpRequestClient okHttpRequestClient = new OKHttpRequestClient.Builder()
                .url(HttpUrl.CREATE_ORDER_PJ)
                .param("order", order)
                .param("score", score)
                .param("content", content)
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
                    OrderCommentObj orderCommentObj = gson.fromJson(
                            response, OrderCommentObj.class);
                    // A successful rating is parsed into OrderCommentObj and delivered with 12 and
                    // 48.
                    activityView.onSuccess(12,
                            48, orderCommentObj);
                } else {
                    ServerErrorObj serverErrorObj = gson.fromJson(
                            response, ServerErrorObj.class);
                    activityView.onError("0", serverErrorObj.getError());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                activityView.hideLoading();
                activityView.onError("0", error.getMessage());
            }
        });
    }


    /**
     * 申请订单投诉
     *
     * @param order  订单编号
     * @param reason 投诉理由
     * @param remark 备注
     */
    public void createComplaint(String order, String reason, String remark) {
        // Posts the complaint reason and remark for an order; an accepted reply becomes an
        // OrderComplainObj, and any rejection, regardless of its code, goes to onError.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context)
                .isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        OKHttpRequestClient okHttpRequestClient = new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_USER_ORDER_COMPLAIN_CREATE)
                .param("order", order)
                .param("reason", reason)
                .param("remark", remark)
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
                    OrderComplainObj orderComplainObj = gson.fromJson(
                            response, OrderComplainObj.class);
                    // The complaint result is delivered with 12 and 69.
                    activityView.onSuccess(12,
                            69, orderComplainObj);
                } else {
                    ServerErrorObj serverErrorObj = gson.fromJson(
                            response, ServerErrorObj.class);
                    activityView.onError("0", serverErrorObj.getError());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                activityView.hideLoading();
                // As in every method here, a failed request leaves no retry; the view only
                // receives "0" and the exception message.
                activityView.onError("0", error.getMessage());
            }
        });
    }


}
