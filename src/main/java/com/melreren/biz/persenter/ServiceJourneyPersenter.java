/*
 * Loads and acts on order records for the service journey screen, with one list query and three
 * order actions that share one request pattern. Each method shows loading and bails out with
 * noNetWork when offline. It then sends an authorized request through the shared OkHttp client and
 * hands the parsed reply to the view asynchronously. The list is fetched with a GET whose
 * parameters sit in the URL. Confirm, consign and finish POST an order value built by HttpUtil and
 * get back a SuccessObj. Transport failures reach onError. Server replies reach onSuccess with a
 * per-method id.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.OrderListObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.SuccessObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.ServiceJourneyMvpInterf;
import com.melreren.util.HttpUtil;
import com.melreren.util.MOkHttpUtil;
import com.melreren.util.SPUtil;
import com.melreren.util.Utils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceJourneyPersenter extends BasePresenter<ServiceJourneyMvpInterf> {
    Context context;

    public ServiceJourneyPersenter(Context context){
        this.context = context;
        // mOkHttpUtil is not declared in this class, so the assignment fills the field inherited
        // from BasePresenter; every request method here takes its client from it.
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 获取数据列表
     * @param state
     *
     * */
    public void getGJOrderList(String state,String page){
        // Loading is shown before the connectivity check, so the offline exit must hide it again,
        // as it does.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // This is a GET: state and page are put into the URL by HttpUtil.getGJOrderList rather
        // than sent as a body, unlike the three POST methods below.
        Request request = new Request.Builder().addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization",""))
                .url(HttpUtil.getInstance(context).getGJOrderList(state,page)).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and OkHttp later runs exactly one of the two callbacks on its
        // own thread, so the view methods are invoked from that thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activityView.hideLoading();
                // string() consumes the body and can be read only once, so the text is kept in
                // json for both the success check and the Gson parse.
                String json = response.body().string();
                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                // Success comes from the JSON content via judgeJsonIsOk, not from the HTTP status,
                // so a reply is parsed as either ServerErrorObj or the expected type.
                Gson gson = Utils.getUtilsInstance(context).getGson();
                // Failures are forwarded with status 13, the list with status 12 (id 42).
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 42, errorObj);
                } else {
                    // A successful reply is parsed into OrderListObj, the only method here whose
                    // result is not SuccessObj.
                    OrderListObj obj = gson.fromJson(json, OrderListObj.class);
                    activityView.onSuccess(12, 42, obj);
                }
            }
        });
    }

    /**
     * 确认订单
     * @param order
     *
     * */

    public void getGJOrderConfirm(String order){
        // Same sequence as the list query: show loading, check the network, then send the request.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // The order value is posted as a body built by HttpUtil.getGJOrderConfirm to
        // Get_GJ_OrderConfirm, with the stored authorization header.
        Request request = new Request.Builder().addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization",""))
                .url(HttpUrl.Get_GJ_OrderConfirm).post(HttpUtil.getInstance(context).getGJOrderConfirm(order)).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hidden before the body is read, so the loading state ends even if reading or
                // parsing fails.
                activityView.hideLoading();
                String json = response.body().string();
                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                // As with the list, status 13 for a failure and 12 for a success (id 45).
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 45, errorObj);
                } else {
                    // Confirm, consign and finish all parse success into SuccessObj and differ
                    // only in URL, body builder and id.
                    SuccessObj obj = gson.fromJson(json, SuccessObj.class);
                    activityView.onSuccess(12, 45, obj);
                }
            }
        });
    }

    /**
     * 托运行程
     * @param order
     *
     * */
    public void getGJOrderTY(String order){
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // Posts to Get_GJ_OrderTY with a body from HttpUtil.gJOrderTY.
        Request request = new Request.Builder().addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization",""))
                .url(HttpUrl.Get_GJ_OrderTY).post(HttpUtil.getInstance(context).gJOrderTY(order)).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activityView.hideLoading();
                String json = response.body().string();
                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                // Both outcomes are reported under id 46.
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 46, errorObj);
                } else {
                    SuccessObj obj = gson.fromJson(json, SuccessObj.class);
                    activityView.onSuccess(12, 46, obj);
                }
            }
        });
    }

    /**
     * 结束托运
     * @param order
     *
     * */

    public void getGJOrderFinish(String order){
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // Posts to Get_GJ_OrderFinish with a body from HttpUtil.gJOrderFinish.
        Request request = new Request.Builder().addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization",""))
                .url(HttpUrl.Get_GJ_OrderFinish).post(HttpUtil.getInstance(context).gJOrderFinish(order)).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activityView.hideLoading();
                // The body is read once here and reused below for both the check and the parse.
                String json = response.body().string();

                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                // Both outcomes are reported under id 47.
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 47, errorObj);
                } else {
                    SuccessObj obj = gson.fromJson(json, SuccessObj.class);
                    activityView.onSuccess(12, 47, obj);
                }
            }
        });
    }

}
