/*
 * Loads paged review lists for three cases: reviews of a given house, the current user's own
 * reviews, and another user's reviews. Each method checks connectivity, builds a GET through
 * OKHttpRequestClient, validates the reply with judgeJsonIsOk and parses it into CommentObj for
 * the view's onSuccess. Rejected replies become onError("0", message) taken from ServerErrorObj.
 * None of the three calls showLoading, yet each calls hideLoading on every exit, so any indicator
 * is opened by the caller.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.CommentObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.util.HttpUtil;
import com.melreren.util.Utils;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;

public class EvaluatePresenter extends BasePresenter{

    /**
     * Source of the Utils and HttpUtil singletons used for connectivity, Gson and reply
     * validation.
     */
    Context context;

    public EvaluatePresenter(Context context){
        this.context=context;
    }

    /**
     * 房源评价列表
     */
    public void getHousePJList(String houseId,int page){
        // hideLoading runs here even though this method never shows the indicator, closing
        // whatever the caller opened.
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        // houseId is sent as "house" and the page as its decimal string, e.g. page 3 gives "3".
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.HousePJ_List)
                .param("house",houseId)
                .param("page",page+"")
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        activityView.hideLoading();
                        boolean isOk= HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        Gson gson= Utils.getUtilsInstance(context).getGson();
                        if (isOk) {
                            CommentObj obj=gson.fromJson(result,CommentObj.class);
                            // The view receives 12 with 49 for house reviews, while both
                            // user-review methods report with 65.
                            activityView.onSuccess(12,49,obj);
                        }else {
                            ServerErrorObj errorObj=gson.fromJson(result,ServerErrorObj.class);
                            activityView.onError("0",errorObj.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        activityView.hideLoading();
                        activityView.onError("0",throwable.getMessage());
                    }
                });
    }

    /**
     * 获取我的评价
     */
    public void getMyEvaluate(int page){
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        // Same endpoint as getOtherEvaluate but without a "user" parameter; that parameter is the
        // only difference between the two requests.
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_GJPL_LIST)
                .param("page",page+"")
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        activityView.hideLoading();
                        boolean isOk= HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        Gson gson= Utils.getUtilsInstance(context).getGson();
                        if (isOk) {
                            CommentObj obj=gson.fromJson(result,CommentObj.class);
                            activityView.onSuccess(12,65,obj);
                        }else {
                            ServerErrorObj errorObj=gson.fromJson(result,ServerErrorObj.class);
                            activityView.onError("0",errorObj.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        activityView.hideLoading();
                        activityView.onError("0",throwable.getMessage());
                    }
                });
    }

    /**
     * 获取别人的评价
     */
    public void getOtherEvaluate(String userId,int page){
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }
        // Adds "user" to the same URL_GJPL_LIST query that getMyEvaluate sends.
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_GJPL_LIST)
                .param("user",userId+"")
                .param("page",page+"")
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        activityView.hideLoading();
                        boolean isOk= HttpUtil.getInstance(context).judgeJsonIsOk(result);
                        Gson gson= Utils.getUtilsInstance(context).getGson();
                        if (isOk) {
                            CommentObj obj=gson.fromJson(result,CommentObj.class);
                            // The reply goes through the same 12/65 onSuccess call as
                            // getMyEvaluate, so the view receives both kinds of list identically.
                            activityView.onSuccess(12,65,obj);
                        }else {
                            ServerErrorObj errorObj=gson.fromJson(result,ServerErrorObj.class);
                            activityView.onError("0",errorObj.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Network failures close loading and pass the throwable's message under
                        // code "0".
                        activityView.hideLoading();
                        activityView.onError("0",throwable.getMessage());
                    }
                });
    }
}
