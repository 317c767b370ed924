/*
 * Loads the steward's evaluation list with a raw OkHttp GET and gives the view a GjPlObj built
 * from the reply's collections array. The request side follows the same steps as the other raw
 * OkHttp presenters: a connectivity check, the stored authorization header, then enqueue. An OK
 * reply is not mapped as a whole; jsonToArrayList walks the parsed tree and deserializes each
 * array element on its own. Both outcomes reach the view through onSuccess, with 12 for the list
 * or 13 for the error, and 65 in both cases.
 */
package com.melreren.biz.persenter;

import android.content.Context;

import com.melreren.bean.GjPlContentObj;
import com.melreren.bean.GjPlObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.model.mvpinterf.MyEvaluateMvpInterf;
import com.melreren.util.HttpUtil;
import com.melreren.util.MOkHttpUtil;
import com.melreren.util.SPUtil;
import com.melreren.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class MyEvaluatePersenter extends BasePresenter<MyEvaluateMvpInterf> {
    /**
     * Used for the Utils, HttpUtil and SPUtil lookups, and to build the MOkHttpUtil.
     */
    Context context;

    public MyEvaluatePersenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 获取管家的评价列表
     */

    public void getPlList() {

        // Shown before the connectivity check, so the offline branch and both callbacks each hide
        // it.
        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {

            activityView.hideLoading();
            activityView.noNetWork();

        } else {

            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();

            // The header value comes from shared preferences and is empty when no token has been
            // stored.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context)
                            .getString("authorization", ""))
                    .url(HttpUtil.getInstance(context)
                            .getPlList())
                    .build();

            Call call = okHttpClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    activityView.hideLoading();

                    activityView.onError("0", e.getMessage());

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    activityView.hideLoading();

                    // Reads the whole body once as a string; the same text feeds both the OK check
                    // and the parsing.
                    String json = response.body().string();

                    boolean isOk = HttpUtil.getInstance(context)
                            .judgeJsonIsOk(json);

                    Gson gson = Utils.getUtilsInstance(context).getGson();

                    // A server error is reported through onSuccess with 13, not through onError,
                    // which only transport failures use.
                    if (!isOk) {
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);

                        activityView.onSuccess(13,
                                65,
                                errorObj);
                    } else {
                        // Built by jsonToArrayList rather than gson.fromJson on the whole body, so
                        // only the collections array is kept.
                        GjPlObj gjPlObj = jsonToArrayList(json, gson);

                        activityView.onSuccess(12,
                                65,
                                gjPlObj);
                    }

                }
            });
        }

    }

    /**
     * 解析 "collections" 数组为评价列表
     */
    private GjPlObj jsonToArrayList(String json, Gson gson) {

        // Throws if the body is not a JSON object; if collections is absent, getAsJsonArray
        // returns null and the size call below throws a NullPointerException.
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(json)
                .getAsJsonObject()
                .getAsJsonArray("collections");

        ArrayList<GjPlContentObj> list = new ArrayList<>();

        // The TypeToken has no generic parameter, so its Type is simply GjPlContentObj.
        Type type = new TypeToken<GjPlContentObj>() {
        }.getType();

        // Keeps the array order, one entry per element: three objects give a list of three, and an
        // empty array gives an empty list.
        for (int i = 0; i < array.size(); i++) {

            JsonElement j = array.get(i);
            GjPlContentObj gjPlContentObj = gson.fromJson(j, type);
            list.add(gjPlContentObj);
        }

        // A fresh GjPlObj holds only the list; no other field of the reply is copied into it.
        GjPlObj gjPlObj = new GjPlObj();
        gjPlObj.setGjPlContentObjs(list);

        return gjPlObj;
    }
}
