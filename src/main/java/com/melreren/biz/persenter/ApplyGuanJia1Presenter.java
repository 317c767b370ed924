/*
 * Drives the verification-application screen. yzxxIsEmpty validates the form locally,
 * getQiNiuToken fetches an upload token, the two uploadImageToQiniu methods compress a picture
 * with Luban and push it to Qiniu storage, and uploadQiniuKeyAndZj posts type, name, number, front
 * and back to HttpUrl.URL_Yzxx. The methods do not call each other, so the view must chain them
 * and pass along the token and keys it receives. Network results reach the view through
 * onSuccess(status, requestId, obj), with status 12 for a parsed success body and 13 for a server
 * error body. Upload results come through the onQiNiuSuccess and onQiNiuError callbacks, and each
 * callback that reports to the view first checks that activityView is non-null.
 */
package com.melreren.biz.persenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melreren.R;
import com.melreren.app.MyApplication;
import com.melreren.bean.ApplyGuanJia1Obj;
import com.melreren.bean.QiNiuTokenObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.base.BasePresenter;
import com.melreren.constant.HttpUrl;
import com.melreren.model.mvpinterf.ApplyGuanJia1MvpInterf;
import com.melreren.util.HttpUtil;
import com.melreren.util.LubanUtil;
import com.melreren.util.MOkHttpUtil;
import com.melreren.util.PictureUtil;
import com.melreren.util.SPUtil;
import com.melreren.util.Utils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ApplyGuanJia1Presenter extends BasePresenter<ApplyGuanJia1MvpInterf> {


    /**
     * Needed because BasePresenter's own context is package-private to another package, and the
     * implicit no-argument super constructor leaves it null.
     */
    Context context;

    public ApplyGuanJia1Presenter(Context context) {
        this.context = context;
        mOkHttpUtil = new MOkHttpUtil(context);
    }

    /**
     * 方法：判断验证信息是否为空
     *
     * @param type
     * @param name
     * @param number
     * @return
     */
    public boolean yzxxIsEmpty(int type, String name, String number, boolean isImage1Null, boolean isImage2Null) {
        // Checks stop at the first failure, so at most one toast appears, in this order: type -1,
        // empty name, empty number, bad number length, first image missing, second image missing.
        // The method returns false only when every check passes.
        boolean bool_type = (type == -1);
        if (bool_type) {
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.YZXX_typeNull));
            return true;
        }

        boolean bool_name = TextUtils.isEmpty(name);
        if (bool_name) {
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.YZXX_nameNull));
            return true;
        }

        boolean bool_number = TextUtils.isEmpty(number);
        if (bool_number) {
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.YZXX_numNull));
            return true;
        }

        // The length must be 5 to 18 characters inclusive, so a 4-character number is rejected and
        // an 18-character one passes. length() never meets null here, because the empty check
        // above returns first.
        if (number.length() < 5 || number.length() > 18) {
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.YZXX_numError));
            return true;
        }

        if (isImage1Null) {
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.YZXX_img1Null));
            return true;
        }

        if (isImage2Null) {
            Utils.getUtilsInstance(context).showShortToast(context.getString(R.string.YZXX_img2Null));
            return true;
        }

        return false;

    }

    /**
     * 方法：上传七牛的key和身份证信息
     */
    public void uploadQiniuKeyAndZj(String type, String name, String number, String front, String back) {

        // Without a connection the view gets noNetWork and no request is sent.
        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {

            activityView.hideLoading();
            activityView.noNetWork();

        } else {


            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();

            // front and back are sent exactly as given, together with the authorization value
            // saved in SPUtil, or an empty one if none is saved.
            final Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_Yzxx)
                    .post(HttpUtil.getInstance(context).submitYzxx(type, name, number, front, back))
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {

                // The view is read once, since detachView may clear it meanwhile; a detached view
                // gets nothing.
                @Override
                public void onFailure(Call call, IOException e) {

                    ApplyGuanJia1MvpInterf view = activityView;
                    if (view == null) {
                        return;
                    }
                    view.hideLoading();
                    view.onError("0", e.getMessage());

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    ApplyGuanJia1MvpInterf view = activityView;
                    if (view == null) {
                        // Closing the unread response releases its connection back to OkHttp.
                        response.close();
                        return;
                    }
                    view.hideLoading();

                    String json = response.body().string();

                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);

                    Gson gson = Utils.getUtilsInstance(context).getGson();

                    // Status 13 with request id 59 carries the ServerErrorObj, while status 12
                    // carries the parsed ApplyGuanJia1Obj.
                    if (!isOk) {//返回错误信息
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        view.onSuccess(13, 59, errorObj);
                    } else {

                        ApplyGuanJia1Obj applyGuanJia1Obj = gson.fromJson(json, ApplyGuanJia1Obj.class);
                        view.onSuccess(12, 59, applyGuanJia1Obj);

                    }
                }
            });
        }
    }

    /**
     * 方法：获取七牛token
     */

    public void getQiNiuToken() {

        activityView.showLoading();

        if (!Utils.getUtilsInstance(context).isNetworkConnected()) {

            activityView.hideLoading();
            activityView.noNetWork();

        } else {

            OkHttpClient okHttpClient = mOkHttpUtil.getOkHttpClient();

            final Request request = new Request.Builder()
                    .addHeader("authorization", SPUtil.getSPUtil(context).getString("authorization", ""))
                    .url(HttpUrl.URL_QINIU_TOKEN)
                    .post(HttpUtil.getInstance(context).getQiNniuToken())
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                    ApplyGuanJia1MvpInterf view = activityView;
                    if (view == null) {
                        return;
                    }
                    view.hideLoading();
                    view.onError("0", e.getMessage());

                }

                @Override

                public void onResponse(Call call, final Response response) throws IOException {

                    ApplyGuanJia1MvpInterf view = activityView;
                    if (view == null) {
                        response.close();
                        return;
                    }
                    // The body is parsed the same way as in the other requests; request id 29 tags
                    // the token result so the view can tell it apart from id 59.
                    String json = response.body().string();

                    boolean isOk = HttpUtil.getInstance(context).judgeJsonIsOk(json);

                    Gson gson = Utils.getUtilsInstance(context).getGson();

                    if (!isOk) {//返回错误信息
                        ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                        view.onSuccess(13, 29, errorObj);
                    } else {

                        QiNiuTokenObj qiNiuTokenObj = gson.fromJson(json, QiNiuTokenObj.class);
                        view.onSuccess(12, 29, qiNiuTokenObj);

                    }
                }
            });
        }

    }


    /**
     * 方法：上传图片到七牛服务器
     *
     * @param filePath
     * @param qiniuKey
     * @param token
     */
    public void uploadImageToQiniu1(final String filePath, final String qiniuKey, final String token, final MyApplication myApplication) {

        //压缩再上传
        LubanUtil.lubanCompress(myApplication, filePath, PictureUtil.getTempFileDir(), new LubanUtil.OnLubanCompressListener() {
            // The image at filePath is first compressed by Luban into PictureUtil's temp
            // directory, and the upload below sends the compressed copy rather than filePath
            // itself; onStart needs no action.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {

                // Logs the compressed file's path, which is not filePath.
                Log.d("上传的图片路径", "" + file.getPath());

                // The UploadManager comes from the application, so both image uploads share it,
                // and the trailing null passes no UploadOptions, which leaves the SDK defaults.
                UploadManager uploadManager = myApplication.getUploadManager();
                uploadManager.put(file.getPath(), qiniuKey, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        Log.d("qiniu111-------->", "key = " + key + ",\r\n info = " + info.isOK() + ",\r\n json = " + res);

                        if (activityView == null) {
                            return;
                        }
                        // Only an OK upload counts as success; the key comes back even when it failed.
                        if (info.isOK()) {
                            activityView.onQiNiuSuccess1(key);
                        } else {
                            Log.d("失败错误信息--->>", "" + info.error);
                            activityView.onQiNiuError1(res);
                        }

                    }
                }, null);

            }

            // A failed compression never reaches Qiniu; the view is told through onQiNiuError2
            // with null in place of a response JSON.
            @Override
            public void onError(Throwable e) {
                if (activityView != null) {
                    activityView.onQiNiuError2(null);
                }
            }
        });
    }


    /**
     * 方法：上传图片到七牛服务器
     *
     * @param filePath
     * @param qiniuKey
     * @param token
     */
    public void uploadImageToQiniu2(final String filePath, final String qiniuKey, final String token, final MyApplication myApplication) {

        //压缩再上传
        LubanUtil.lubanCompress(myApplication, filePath, PictureUtil.getTempFileDir(), new LubanUtil.OnLubanCompressListener() {
            // Follows the same flow as uploadImageToQiniu1 but reports through onQiNiuSuccess2 and
            // onQiNiuError2, so the view can tell the two images' results apart.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {

                UploadManager uploadManager = myApplication.getUploadManager();
                uploadManager.put(file.getPath(), qiniuKey, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        Log.d("qiniu222-------->", "key = " + key + ",\r\n info = " + info.isOK() + ",\r\n json = " + res);

                        if (activityView == null) {
                            return;
                        }
                        // As in uploadImageToQiniu1, only info.isOK() counts as success.
                        if (info.isOK()) {
                            activityView.onQiNiuSuccess2(key);
                        } else {
                            Log.d("失败错误信息--->>", "" + info.error);
                            activityView.onQiNiuError2(res);
                        }

                    }
                }, null);
            }

            // A compression failure here also calls onQiNiuError2, the same call as an upload
            // failure, but with null instead of the response JSON.
            @Override
            public void onError(Throwable e) {
                if (activityView != null) {
                    activityView.onQiNiuError2(null);
                }
            }
        });
    }
}
