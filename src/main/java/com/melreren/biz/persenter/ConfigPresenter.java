/*
 * Downloads two sets of reference data, house configuration and complaint reasons, and passes each
 * raw JSON reply to a static save method on its bean class when judgeJsonIsOk accepts it. Neither
 * call shows a loading indicator or reports results to the view; the only case the view hears
 * about is being offline, through noNetWork.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.ComplainObj;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;

public class ConfigPresenter extends BasePresenter{

    Context context;

    public ConfigPresenter(Context context){
        this.context=context;
    }

    /**
     * 房源配置
     */
    public void getHouseConfig(){
        // When offline the request is not sent at all, and noNetWork is the only signal the view
        // gets.
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.noNetWork();
            return;
        }
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_CONFIG)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        boolean isOk= HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        if (isOk) {
                            // The whole response string is handed to ConfigHouseObj.save rather
                            // than a parsed object; rejected replies are dropped.
                            ConfigHouseObj.save(result);
                        }
                    }

                    // On failure nothing is saved and nothing is reported.
                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
    }

    /**
     * 获取投诉原因
     */
    public void getComplainReason(){
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.noNetWork();
            return;
        }
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_USER_ORDER_COMPLAIN_REASON)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        boolean isOk= HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        if (isOk) {
                            // Same pattern as the house configuration: only accepted replies are
                            // passed to ComplainObj.save.
                            ComplainObj.save(result);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
    }
}
