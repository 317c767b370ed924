/*
 * Fetches the user's saved-item list page by page and removes a saved entry, reporting each
 * outcome to the bound ILikeMvpInterf view. Both requests follow the same sequence: show loading,
 * stop with noNetWork when offline, send through OKHttpRequestClient, then hide loading and hand
 * the view either a parsed bean via onSuccess or an error message via onError("0", ...). A view
 * must be attached to activityView before either method is called, since each one touches it
 * immediately.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.CollectObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.SuccessObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.ILikeMvpInterf;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

public class CollectPresenter extends BasePresenter<ILikeMvpInterf> {

    /**
     * Used to reach the Utils and HttpUtil singletons for connectivity checks, Gson and reply
     * validation.
     */
    Context context;

    public CollectPresenter(Context context) {
        this.context = context;
    }


    /**
     * 收藏列表
     */
    public void getFavoriteList(int page) {
        // Loading is shown before the connectivity check, so the offline branch must hide it again
        // before calling noNetWork.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        // The page number is sent as a decimal string query parameter, e.g. page 2 becomes "2".
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_FAVORITE_LIST)
                .param("page", page+"")
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        activityView.hideLoading();
                        // judgeJsonIsOk decides which shape the body is parsed into: CollectObj
                        // when accepted, ServerErrorObj otherwise.
                        boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        Gson gson = Utils.getUtilsInstance(context).getGson();
                        if (isOk) {
                            CollectObj obj = gson.fromJson(result, CollectObj.class);
                            // The codes 12 and 66 travel with the CollectObj to the view;
                            // deleteFavorite reports with 41 instead, so the two replies arrive
                            // under different codes.
                            activityView.onSuccess(12, 66, obj);
                        } else {
                            ServerErrorObj errorObj = gson.fromJson(result, ServerErrorObj.class);
                            activityView.onError("0", errorObj.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Transport failures reach the view as the throwable's message under the
                        // same "0" code used for server rejections.
                        activityView.hideLoading();
                        activityView.onError("0", throwable.getMessage());
                    }
                });
    }

    /**
     * 删除收藏
     */
    public void deleteFavorite(String id) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        // The id is sent as the "house" field of a POST, and an accepted body is parsed into
        // SuccessObj.
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.Delete_HouseResouce)
                .param("house", id)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        activityView.hideLoading();
                        boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        Gson gson = Utils.getUtilsInstance(context).getGson();
                        if (isOk) {
                            SuccessObj obj = gson.fromJson(result, SuccessObj.class);
                            activityView.onSuccess(12, 41, obj);
                        } else {
                            ServerErrorObj errorObj = gson.fromJson(result, ServerErrorObj.class);
                            activityView.onError("0", errorObj.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        activityView.hideLoading();
                        activityView.onError("0", throwable.getMessage());
                    }
                });
    }
}
