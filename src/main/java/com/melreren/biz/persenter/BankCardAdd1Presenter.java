/*
 * Validates and sends bank-card add and delete requests for a BankCardAdd1MvpInterf view.
 * chargeBankCard1 checks the same type and number fields that addBankCard1 posts; both network
 * methods show loading, bail out with noNetWork when offline, then post an authorized request
 * through OkHttp and report back on its callback thread. The reply body decides the outcome:
 * judgeJsonIsOk selects between parsing the success type with flag 12 and parsing ServerErrorObj
 * with flag 13, each passed to onSuccess with the method's request code.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;

import com.melreren.R;
import com.melreren.bean.BankCardObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.SuccessObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.BankCardAdd1MvpInterf;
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

public class BankCardAdd1Presenter extends BasePresenter<BankCardAdd1MvpInterf> {

    Context context;
    MOkHttpUtil mOkHttpUtil;

    public BankCardAdd1Presenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 银行卡类型和卡号是否为空
     */
    public boolean chargeBankCard1(String bank, String type, String number) {

        boolean result = false;
        String message = "";

        // Fields are checked in order, type then number, so only the first missing one is toasted;
        // for example type "Debit" with an empty number toasts BankCardAdd_cardNull and returns
        // false.
        boolean bool_type = TextUtils.isEmpty(type);
        if (bool_type) {
            message = context.getString(R.string.BankCardAdd_typeNull);
            Utils.getUtilsInstance(context).showShortToast(message);
        } else {
            boolean bool_number = TextUtils.isEmpty(number);
            if (bool_number) {
                message = context.getString(R.string.BankCardAdd_cardNull);
                Utils.getUtilsInstance(context).showShortToast(message);
            } else {
                // True means both fields are filled, the opposite sense to yzxxIsEmpty.
                result = true;
            }

        }

        return result;
    }

    /**
     * Posts the card details; the view is notified of the created card or the server's error, with
     * request code 34.
     */
    public void addBankCard1(final String bank, final String type, final String number) {
        // Loading is shown before the connectivity check, so the offline exit must hide it again;
        // every later path hides it as well.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // Posts the three fields, as encoded by HttpUtil.addBankCard1, with the stored
        // authorization value as a header.
        Request request = new Request.Builder()
                .addHeader("authorization", SPUtil.getSPUtil(context)
                        .getString("authorization", ""))
                .url(HttpUrl.ADD_BANKCARD1)
                .post(HttpUtil.getInstance(context)
                        .addBankCard1(bank, type, number))
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activityView.hideLoading();
                // Transport failures go to onError with code "0" rather than through onSuccess.
                activityView.onError("0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hidden before the body is read, so the indicator clears even if reading or
                // parsing throws.
                activityView.hideLoading();
                String json = response.body().string();
                boolean result = HttpUtil.getInstance(context)
                        .judgeJsonIsOk(json);
                Gson gson_ = Utils.getUtilsInstance(context).getGson();

                if (!result) {
                    ServerErrorObj errorObj = gson_.fromJson(json, ServerErrorObj.class);
                    // 失败
                    activityView.onSuccess(13, 34, errorObj);
                } else {
                    // A successful body maps to one BankCardObj.
                    BankCardObj bankCardObj = gson_.fromJson(json, BankCardObj.class);
                    activityView.onSuccess(12, 34, bankCardObj);
                }

            }
        });

    }

    /**
     * Sends a delete request for the given code; the view is notified of the outcome with request
     * code 35.
     */
    public void delBankCard1(String code) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // Only the code is sent; HttpUtil.delBankCard1 encodes it into the POST body.
        Request request = new Request.Builder()
                .addHeader("authorization", SPUtil.getSPUtil(context)
                        .getString("authorization", ""))
                .url(HttpUrl.DEL_BANKCARD1)
                .post(HttpUtil.getInstance(context)
                        .delBankCard1(code))
                .build();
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
                boolean result = HttpUtil.getInstance(context)
                        .judgeJsonIsOk(json);
                Gson gson_ = Utils.getUtilsInstance(context).getGson();

                // The error mapping mirrors addBankCard1, differing only in request code.
                if (!result) {
                    ServerErrorObj errorObj = gson_.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13, 35, errorObj);
                } else {
                    // Success here is parsed as a SuccessObj rather than a card object.
                    SuccessObj successObj = gson_.fromJson(json, SuccessObj.class);
                    activityView.onSuccess(12, 35, successObj);
                }

            }
        });

    }
}
