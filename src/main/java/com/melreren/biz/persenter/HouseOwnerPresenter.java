/*
 * Loads another user's profile as a house owner and passes the parsed HouseOwnerObj to the view,
 * following the same sequence as the other presenters here: show loading, offline check, GET,
 * validate, parse.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.HouseOwnerObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

public class HouseOwnerPresenter extends BasePresenter {

    /**
     * Gives access to the Utils and HttpUtil singletons for connectivity, Gson and reply
     * validation.
     */
    Context context;

    public HouseOwnerPresenter(Context context) {
        this.context = context;
    }

    /**
     * 房主详情
     */
    public void getHouseOwnerDetail(int user) {
        // Loading is shown first, so the offline branch hides it again before noNetWork.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        // The numeric user id is sent as a string query parameter, e.g. 42 becomes "42".
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_USER_PROFILE_OTHER)
                .param("user", "" + user)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        activityView.hideLoading();
                        boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        Gson gson = Utils.getUtilsInstance(context).getGson();
                        if (isOk) {
                            HouseOwnerObj obj = gson.fromJson(result, HouseOwnerObj.class);
                            // Accepted replies reach the view as 12 and 70 with the parsed owner
                            // object; rejected ones become onError with the server's error text.
                            activityView.onSuccess(12, 70, obj);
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
