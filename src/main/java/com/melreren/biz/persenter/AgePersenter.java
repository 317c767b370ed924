/*
 * Checks and submits the user's age: ageIsEmpty validates the input locally, and toSubmitAge posts
 * it to HttpUrl.URL_Age with the stored authorization header. The OkHttp result is parsed with
 * Gson and passed to the attached view's onSuccess with request id 57, using status 12 for an
 * AgeObj and 13 for a ServerErrorObj. A transport failure goes to onError instead.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.melreren.R;
import com.melreren.bean.AgeObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.AgeMvpInterf;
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

public class AgePersenter extends BasePresenter<AgeMvpInterf> {

    /**
     * Declared here because BasePresenter's context field is package-private in another package,
     * and the implicit no-argument super constructor leaves that field null.
     */
    Context context;

    public AgePersenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }


    /**
     * 方法：判断年龄是否为空
     * @return
     */
    public boolean ageIsEmpty(String age) {
        // TextUtils.isEmpty treats null and the empty string alike, so both show the Age_ageNull
        // toast and return true; a string of only spaces passes.
        boolean bool_age = TextUtils.isEmpty(age);
        if (bool_age) {
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.Age_ageNull));
            return true;
        }
        return false;
    }


    /**
     * 方法：提交年龄数据
     */

    public void toSubmitAge(String age) {

        // Shown before the network check so that both branches can hide it.
        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {

            activityView.hideLoading();
            activityView.noNetWork();

        } else {

            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();

            // When no token has been saved, the header is sent with an empty value.
            final Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_Age)
                    .post(HttpUtil.getInstance(context).submitAge(age))
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {

                // OkHttp runs this callback on a background thread, not the main thread; the view is
                // read once, since detachView may clear it meanwhile, and a detached view gets nothing.
                @Override
                public void onFailure(Call call, IOException e) {

                    AgeMvpInterf view = activityView;
                    if (view == null) {
                        return;
                    }
                    view.hideLoading();
                    view.onError("0",e.getMessage());

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    AgeMvpInterf view = activityView;
                    if (view == null) {
                        response.close();
                        return;
                    }
                    view.hideLoading();

                    // string() reads the whole body and closes it, so it can be called only once
                    // per response.
                    String json = response.body().string();

                    // judgeJsonIsOk alone decides which class the body is parsed into, and a
                    // server error still arrives through onSuccess with status 13.
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);

                    Gson gson = Utils.getUtilsInstance(context).getGson();

                    if (!isOk){//返回错误信息
                        ServerErrorObj errorObj = gson.fromJson(json,ServerErrorObj.class);
                        view.onSuccess(13, 57, errorObj);
                    } else {

                        AgeObj ageObj = gson.fromJson(json,AgeObj.class);
                        view.onSuccess(12, 57, ageObj);

                    }
                }
            });

        }

    }
}
