/*
 * Loads one house's details and adds or removes it as a favorite, each time through the
 * OKHttpRequestClient builder with a house parameter set to the given id. getHouseInfo shows a
 * loader and checks the network. It passes a parsed FindDetailObj to the view under 12 and 51 and
 * saves the raw JSON keyed by its id, while server errors and failures go to onError. The favorite
 * calls are fire-and-forget, and only their errors reach the view.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.util.Log;

import com.melreren.bean.FindDetailObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.RentInfoMvpInterf;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

public class RentInfoPresenter extends BasePresenter<RentInfoMvpInterf> {

    Context context;

    public RentInfoPresenter(Context context) {
        this.context = context;
    }

    public void getHouseInfo(String id) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            // The id is sent as the house parameter of a GET, and the listener receives the body
            // already as a String.
            new OKHttpRequestClient.Builder().url(HttpUrl.House_Info).param("house", id)
                    .builder().get(new OkHttpResponseListener<String>() {
                @Override
                public void onSuccess(String json) {
                    activityView.hideLoading();
                    // The whole raw body is logged at warning level on every answer.
                    Log.w("rent", "" + json);
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (isOk) {
                        //请求成功
                        FindDetailObj findDetailObj = gson.fromJson(json, FindDetailObj.class);
                        // The view is told first, then the raw JSON is saved under the parsed id.
                        // If findDetailObj has no id, the key is built from whatever getId() returns.
                        activityView.onSuccess(12, 51, findDetailObj);
                        FindDetailObj.save(json, findDetailObj.getId() + "");
                    } else {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        // Here a server rejection goes to onError with the message from
                        // ServerErrorObj, not to onSuccess with 13 as in the other presenters, so
                        // the view never receives the error object itself.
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

    /**
     * No loader and no network check; a failure reaches the view through onError, as in
     * getHouseInfo, and a success is not reported.
     */
    public void deleteFavorite(String id) {
        // This is a POST to the delete endpoint, and the view is not asked to show a loader, so it
        // gets no signal that the call is running.
        new OKHttpRequestClient.Builder().url(HttpUrl.Delete_HouseResouce).param("house", id)
                .builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String json) {
                // Only a rejected answer is parsed and an accepted one is dropped, so the view
                // cannot learn of a successful removal from here.
                if (!HttpUtil.getInstance(context).judgeJsonIsOk(json)) {
                    ServerErrorObj errorObj = Utils.getUtilsInstance(context).getGson().fromJson(json, ServerErrorObj.class);
                    activityView.onError("0", errorObj.getError());
                }
            }

            @Override
            public void onFailure(Throwable err) {
                // The message passed on is the Throwable's own text, which can be null.
                activityView.onError("0", err.getMessage());
            }
        });
    }

    /**
     * Like deleteFavorite, but posting to the collect endpoint; likewise only a failure is reported.
     */
    public void createFavorite(String id) {
        // It posts the same house parameter as deleteFavorite, only to the collect endpoint.
        new OKHttpRequestClient.Builder().url(HttpUrl.Collect_HouseResouce).param("house", id)
                .builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String json) {
                if (!HttpUtil.getInstance(context).judgeJsonIsOk(json)) {
                    ServerErrorObj errorObj = Utils.getUtilsInstance(context).getGson().fromJson(json, ServerErrorObj.class);
                    activityView.onError("0", errorObj.getError());
                }
            }

            @Override
            public void onFailure(Throwable err) {
                activityView.onError("0", err.getMessage());
            }
        });
    }
}
