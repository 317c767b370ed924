/*
 * Fetches the bank-card list for a BankCardMvpInterf view with an authorized GET and reports it
 * through onSuccess under request code 33. Transport failures go to onError; a body judgeJsonIsOk
 * rejects becomes a ServerErrorObj with flag 13. An accepted body is not mapped directly but
 * rebuilt by jsonToArrayList, which converts each element of its "collections" array into a
 * BankCardObj and wraps the list in a new BankCardListObj.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.BankCardListObj;
import com.melreren.bean.BankCardObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.model.mvpinterf.BankCardMvpInterf;
import com.melreren.util.HttpUtil;
import com.melreren.util.MOkHttpUtil;
import com.melreren.util.SPUtil;
import com.melreren.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BankCardPersenter extends BasePresenter<BankCardMvpInterf> {

    Context context;
    MOkHttpUtil mOkHttpUtil;

    public BankCardPersenter(Context context) {

        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    public void toGetBankCardList() {
        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
            return;
        }

        OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
        // No method is set on the builder, so OkHttp sends a GET; HttpUtil supplies the full URL.
        Request request = new Request.Builder()
                .addHeader("authorization", SPUtil.getSPUtil(context)
                        .getString("authorization", ""))
                .url(HttpUtil.getInstance(context).getBankCardList())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 失败
                activityView.hideLoading();
                activityView.onError("0", e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activityView.hideLoading();
                String json = response.body().string();
                boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                Gson gson_ = Utils.getUtilsInstance(context).getGson();

                if (!isOk) {
                    // 失败
                    ServerErrorObj errorObj = gson_.fromJson(json, ServerErrorObj.class);
                    activityView.onSuccess(13,
                            33, errorObj);

                } else {
                    BankCardListObj bankCardListObj = jsonToArrayList(json, gson_);
                    activityView.onSuccess(12,
                            33, bankCardListObj);
                }

            }
        });
    }

    /**
     * json 转 ArrayList<>
     */
    private BankCardListObj jsonToArrayList(String json, Gson gson) {

        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(json).getAsJsonObject();
        // Only the "collections" array is read; any other top-level fields in the reply are not
        // carried into the result.
        JsonArray jsonArray = object.getAsJsonArray("collections");
        ArrayList<BankCardObj> bankCardObjs = new ArrayList<>();

        // For the non-generic BankCardObj this token gives the same Type as BankCardObj.class.
        Type type = new TypeToken<BankCardObj>() {
        }.getType();


        // Elements are converted one at a time in array order; a reply with an empty array yields
        // an empty list, and two elements yield a list of two.
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement j = jsonArray.get(i);
            BankCardObj bankCardObj = gson.fromJson(j, type);
            bankCardObjs.add(bankCardObj);

        }
        // The wrapper is built fresh and only its collections are set.
        BankCardListObj bankCardListObj = new BankCardListObj();
        bankCardListObj.setCollections(bankCardObjs);
        return bankCardListObj;

    }
}
