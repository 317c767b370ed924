/*
 * Drives the profile screen: it loads the user's profile, posts edits to sex, age, company and
 * position, and school and education, fetches an upload token, uploads an image file through the
 * Qiniu SDK, and posts the resulting key. Every HTTP method follows one pattern: show the loader,
 * call noNetWork when offline, otherwise enqueue an OkHttp call carrying the stored authorization
 * header, then hide the loader and hand the parsed body to the attached view. The view gets
 * results through onSuccess(kind, request, object), where 12 comes with the success type and 13
 * with a ServerErrorObj, and the second number tells which method answered. The Qiniu upload alone
 * skips the loader and the network check, and reports through onQiNiuSuccess or onQiNiuError.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.util.Log;

import com.melreren.app.MyApplication;
import com.melreren.bean.AgeObj;
import com.melreren.bean.GszwObj;
import com.melreren.bean.Profile;
import com.melreren.bean.QiNiuTokenObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.SexObj;
import com.melreren.bean.UserHeadObj;
import com.melreren.bean.XxxlObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.PersonPersenterMvpInterf;
import com.melreren.util.HttpUtil;
import com.melreren.util.MOkHttpUtil;
import com.melreren.util.SPUtil;
import com.melreren.util.Utils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * activityView is inherited from BasePresenter and is dereferenced without a null check: the
 * request methods use it on their first line and the upload uses it in its callback. A view must
 * therefore be attached before any of them is called.
 */
public class PersonCenterPersenter extends BasePresenter<PersonPersenterMvpInterf> {

    /**
     * Each request uses this for its Utils, SPUtil and HttpUtil lookups, and the constructor
     * stores whatever Context it is given.
     */
    Context context;

    /**
     * It is built once per presenter, and every request asks it for an OkHttpClient instead of
     * creating its own.
     */
    MOkHttpUtil mOkHttpUtil;

    public PersonCenterPersenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 获取个人信息
     */
    public void toGetPersonCenter() {
        // The loader goes up before the network check, so every path must lower it again. The
        // offline branch does this at once, and the online branch does it in onFailure or
        // onResponse.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
            // The token is read from preferences on every call, not cached, so a value saved after
            // this presenter was built is still sent. When none is stored, the default given here
            // is used.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUtil.getInstance(context).getPersonCenterBody())
                    .build();
            Call call = okHttpClient.newCall(request);
            // enqueue returns at once, and OkHttp runs the callbacks on its own worker thread. The
            // view methods below are therefore invoked off the main thread and must handle that
            // themselves.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activityView.hideLoading();
                    // A transport failure, such as no answer, a timeout or an I/O error, is
                    // reported with code "0" and the exception text, which can be null.
                    activityView.onError("0", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    activityView.hideLoading();
                    // string() reads and closes the body, so it can be called only once. The same
                    // text then feeds both the check and the parsing.
                    String json = response.body().string();
                    // HttpUtil chooses the branch from the JSON text alone, and the HTTP status of
                    // the response is not consulted here.
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (!isOk) {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        // A server-side rejection still goes through onSuccess, not onError. The
                        // view tells the two apart by the first argument: 13 here, against 12 for
                        // a parsed Profile.
                        activityView.onSuccess(13, 19, errorObj);
                    } else {
                        //请求成功
                        Profile profile = gson.fromJson(json, Profile.class);
                        // 19 marks the profile load, and the edit methods below use 20, 23, 56 and
                        // 55, so a view that handles several requests has to switch on this
                        // number.
                        activityView.onSuccess(12, 19, profile);
                    }
                }
            });
        }
    }

    /**
     * 修改性别
     */
    public void toChangeSex(String sex) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
            // This is the same pattern as the profile load, but it is a POST whose body
            // HttpUtil.changeSex builds from the given value, and nothing here checks that value
            // first.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_UPDATE_SEX)
                    .post(HttpUtil.getInstance(context).changeSex(sex))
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
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (!isOk) {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        activityView.onSuccess(13, 20, errorObj);
                    } else {
                        //请求成功
                        SexObj obj = gson.fromJson(json, SexObj.class);
                        // On success the view receives a SexObj under 12 and 20.
                        activityView.onSuccess(12, 20, obj);
                    }
                }
            });
        }
    }

    /**
     * 修改年龄
     */
    public void toChangeAge(String age) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
            // The age is sent as a String exactly as received, and HttpUtil.changeAge turns it
            // into the request body.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_UPDATE_AGE)
                    .post(HttpUtil.getInstance(context).changeAge(age))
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
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (!isOk) {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        activityView.onSuccess(13, 23, errorObj);
                    } else {
                        //请求成功
                        AgeObj obj = gson.fromJson(json, AgeObj.class);
                        // 23 marks the age change in both outcomes.
                        activityView.onSuccess(12, 23, obj);
                    }
                }
            });
        }
    }

    /**
     * 修改公司和职位
     */
    public void toChangeCompanyAndPosition(String company, String position) {
        // Posts company and position. Its answers carry request id 56, as GzzwPersenter's do for the
        // same request, and a success is parsed as GszwObj.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
            // Both values go to one body builder, and both are sent in a single request.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_UPDATE_CompanyAndPosition)
                    .post(HttpUtil.getInstance(context).changeCompanyAndPosition(company, position))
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
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (!isOk) {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        // Both outcomes carry 56, so only the first argument, 13 or 12, separates
                        // them.
                        activityView.onSuccess(13, 56, errorObj);
                    } else {
                        //请求成功
                        GszwObj obj = gson.fromJson(json, GszwObj.class);
                        activityView.onSuccess(12, 56, obj);
                    }
                }
            });
        }
    }

    /**
     * 修改学校和学历
     */
    public void toChangeSchoolAndEducation(String school, String education) {
        // Posts school and education. Its answers carry request id 55, as XxxlPersenter's do for the
        // same request, and a success is parsed as XxxlObj.
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_UPDATE_SchoolAndEducation)
                    .post(HttpUtil.getInstance(context).changeSchoolAndEducation(school, education))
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
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (!isOk) {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        activityView.onSuccess(13, 55, errorObj);
                    } else {
                        //请求成功
                        XxxlObj obj = gson.fromJson(json, XxxlObj.class);
                        activityView.onSuccess(12, 55, obj);
                    }
                }
            });
        }
    }

    /**
     * 请求七牛云token
     */
    public void getQiNiuToken() {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
            // The token request is a POST whose body comes from HttpUtil.getQiNniuToken. It
            // uploads nothing itself, and the token reaches the view only inside the QiNiuTokenObj
            // under 12 and 29.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_QINIU_TOKEN)
                    .post(HttpUtil.getInstance(context).getQiNniuToken())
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
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (!isOk) {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        // A token error arrives as a ServerErrorObj under 13 and 29.
                        // uploadImageToQiniu is never called from here, so starting the upload is
                        // left to the view.
                        activityView.onSuccess(13, 29, errorObj);
                    } else {
                        //请求成功
                        QiNiuTokenObj qiNiuTokenObj = gson.fromJson(json, QiNiuTokenObj.class);
                        activityView.onSuccess(12, 29, qiNiuTokenObj);
                    }
                }
            });
        }
    }

    /**
     * This uploads the file at path to Qiniu under key, authorised by token. Unlike the other
     * methods it shows no loader and checks no network, so a lost connection surfaces only through
     * the SDK's ResponseInfo. The UploadManager is taken from mApplication, not built here.
     */
    public void uploadImageToQiniu(String path, String key, String token, MyApplication mApplication) {
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        UploadManager uploadManager = mApplication.getUploadManager();
        // The last argument is the SDK's UploadOptions, and passing null means its defaults are
        // used.
        uploadManager.put(path, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        Log.d("qiniu-------->", "key = " + key + ",\r\n info = " + info + ",\r\n json = " + res);
                        // Success is judged by ResponseInfo.isOK alone, and the key passed on is
                        // the one the SDK hands back to complete.
                        if (info.isOK()) {
                            //上传成功
                            activityView.onQiNiuSuccess(key);
                        } else {
                            //上传失败
                            Log.d("失败错误信息--->>", info.error + "");
                            // The failure path gives the view the JSON reply res rather than
                            // info.error, which is only logged, so the view receives whatever the
                            // SDK supplied as res.
                            activityView.onQiNiuError(res);
                        }
                    }
                }, null);
    }

    /**
     * 上传七牛云返回的key
     */
    public void uploadQiniuKey(String qiniuKey) {
        activityView.showLoading();
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {
            activityView.hideLoading();
            activityView.noNetWork();
        } else {
            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();
            // The key is posted in a body built by HttpUtil.uploadQiNniuKey, and a successful
            // answer is parsed as a UserHeadObj under 12 and 32.
            Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_QINIU_KEY)
                    .post(HttpUtil.getInstance(context).uploadQiNniuKey(qiniuKey))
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
                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);
                    Gson gson = Utils.getUtilsInstance(context).getGson();
                    if (!isOk) {
                        //请求失败
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        activityView.onSuccess(13, 32, errorObj);
                    } else {
                        //请求成功
                        UserHeadObj userHeadObj = gson.fromJson(json, UserHeadObj.class);
                        activityView.onSuccess(12, 32, userHeadObj);
                    }
                }
            });
        }
    }
}
