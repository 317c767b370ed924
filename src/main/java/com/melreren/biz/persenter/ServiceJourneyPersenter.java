package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.ServerErrorObj;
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

/**
 * Presenter for the order list and the confirm, consign and finish actions; each action reports
 * under its own request id (42, 45, 46, 47).
 */
public class ServiceJourneyPersenter extends BasePresenter<ServiceJourneyMvpInterf> {
    Context context;

    public ServiceJourneyPersenter(Context context){
        this.context = context;
        // mOkHttpUtil is not declared in this class, so it must come from BasePresenter; every
        // request below depends on it being set here.
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 获取数据列表
     * @param state
     *
     * */
    public void getGJOrderList(String state,String page){
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // This is a GET request, since no post body is set; the list parameters travel in the URL
        // built by HttpUtil.
        Request request = new Request.Builder().addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization",""))
                .url(HttpUtil.getInstance(context).getGJOrderList(state,page)).build();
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
                // Only failures are forwarded (status 13, id 42); a successful response is read
                // and then dropped, so the view gets no callback on success.
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 42, errorObj);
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
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()){
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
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
                activityView.hideLoading();
                String json = response.body().string();
                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                // As with the list, only a failed result reaches the view (status 13, id 45);
                // success ends with just the loading indicator hidden.
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 45, errorObj);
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
                // Only failures are reported, under id 46; a successful response produces no
                // onSuccess call.
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 46, errorObj);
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
                String json = response.body().string();

                boolean success = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson = Utils.getUtilsInstance(context).getGson();
                // Only failures are reported, under id 47; a successful response produces no
                // onSuccess call.
                if (!success){
                    ServerErrorObj errorObj  = gson.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 47, errorObj);
                }
            }
        });
    }

}
