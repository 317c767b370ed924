/*
 * Uploads local files to Qiniu cloud storage in two steps. A public uploadImageToQiNiu first POSTs
 * to the app's token URL, checks the reply with HttpUtil.judgeJsonIsOk and parses the upload token
 * with Gson. A bad reply or a network failure goes straight to the listener's error method. With
 * the token, updateQiNiuServer starts one upload per path through the application's shared
 * UploadManager, naming each object by the file's MD5 plus the current Unix second. The listener
 * then gets either the ordered key list once every file has succeeded, or an error for each failed
 * upload.
 */
package com.melreren.util;

import android.content.Context;
import android.util.Log;

import com.melreren.app.MyApplication;
import com.melreren.bean.QiNiuTokenObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.constant.HttpUrl;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Describe: 七牛云存储工具类
 */

public class QiNiuUtil {

    /**
     * A single options object is reused by every upload; only its boolean flag is set, with no
     * extra params, MIME type, progress handler or cancellation signal.
     */
    private static UploadOptions uploadOptions = new UploadOptions(null, null, true, null, null);

    /**
     * onQiNiuError can fire more than once per batch, once for each failed upload, and also when
     * the token request fails.
     */
    public interface QiNiuUpdateListener {
        void onQiNiuSuccess(List<String> keys);

        void onQiNiuError(String errorMessage);
    }

    /**
     * 获取七牛key,图片文件名
     */
    public String qiniuKey(Context context) {
        // The key source is "faceImage.jpg" plus the current time in whole seconds, e.g.
        // "faceImage.jpg1234" at second 1234, then MD5-hashed, so two calls within the same second
        // give the same key.
        String qiniuKey = "faceImage.jpg" + (System.currentTimeMillis() / 1000) ;
        return Utils.getUtilsInstance(context).MD5Util(qiniuKey);
    }

    /**
     * The key is the MD5 string of the file content with the seconds appended, so the same file
     * uploaded twice within one second gets the same key.
     */
    private static String getQiNiuKey(File file) {
        String k = FileUtils.getFileMD5ToString(file) + (System.currentTimeMillis() / 1000);
        Log.e("md5", "===" + k);

        return FileUtils.getFileMD5ToString(file) + (System.currentTimeMillis() / 1000);
    }

    /**
     * @param file     单张文件
     * @param listener 结果返回的接口
     */
    public static void uploadImageToQiNiu(final String file, final QiNiuUpdateListener listener) {
        // The single path is wrapped in a one-item list only after the token arrives, so both
        // overloads share updateQiNiuServer.
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_QINIU_TOKEN)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        // Success is judged by judgeJsonIsOk alone. On true the same JSON is read
                        // as a token object; on false it is read as a server error whose message
                        // goes to the listener.
                        boolean isOk = HttpUtil.getInstance(MyApplication.getInstance()).judgeJsonIsOk(json);
                        Gson gson=Utils.getUtilsInstance(MyApplication.getInstance()).getGson();
                        if(isOk){
                            QiNiuTokenObj qiNiuTokenObj = gson.fromJson(json, QiNiuTokenObj.class);
                            List<String> files = new ArrayList<String>();
                            files.add(file);
                            updateQiNiuServer(files, qiNiuTokenObj.getToken(), listener);
                        }else {
                            ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                            listener.onQiNiuError(errorObj.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable err) {
                        // Transport failures pass on only the throwable's message.
                        listener.onQiNiuError(err.getMessage());
                    }
                });
    }

    /**
     * @param files    需要上传文件的路径集合
     * @param listener 结果返回的接口
     */
    public static void uploadImageToQiNiu(final List<String> files, final QiNiuUpdateListener listener) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_QINIU_TOKEN)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        boolean isOk = HttpUtil.getInstance(MyApplication.getInstance()).judgeJsonIsOk(json);
                        Gson gson=Utils.getUtilsInstance(MyApplication.getInstance()).getGson();
                        if(isOk){
                            QiNiuTokenObj qiNiuTokenObj = gson.fromJson(json, QiNiuTokenObj.class);
                            // An empty list starts no uploads, so neither listener method is ever
                            // called for it.
                            updateQiNiuServer(files, qiNiuTokenObj.getToken(), listener);
                        }else {
                            ServerErrorObj errorObj = gson.fromJson(json, ServerErrorObj.class);
                            listener.onQiNiuError(errorObj.getError());
                        }
                    }

                    @Override
                    public void onFailure(Throwable err) {
                        listener.onQiNiuError(err.getMessage());
                    }
                });
    }

    /**
     * 七牛异步上传功能，用于更新多张文件
     *
     * @param files    需要上传文件的路径集合
     */
    public static void updateQiNiuServer(final List<String> files, String token, final QiNiuUpdateListener listener) {
        // Starts one upload per path at once; results arrive in completion order, so the keys are
        // handed back from ordered, in the order of files.
        final List<String> ordered = new ArrayList<>();
        // The keys uploaded so far, kept per batch so concurrent batches don't count each other's.
        final List<String> keys = new ArrayList<>();
        for (String filePath : files) {
            UploadManager uploadManager = MyApplication.getInstance().getUploadManager();
            // The key is made before the upload starts and stored in ordered at the file's
            // position, so ordered matches files index for index.
            String fileKey = getQiNiuKey(new File(filePath));
            ordered.add(fileKey);
            uploadManager.put(filePath, fileKey, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            Log.d("qiniu-------->", "key = " + key + ",\r\n info = " + info + ",\r\n json = " + res);
                            // With a null listener the uploads still run and their results are
                            // only logged.
                            if (listener != null) {
                                if (info != null && info.isOK()) {
                                    // Success is reported once this batch's key count reaches
                                    // files.size(), with the keys in the order of files.
                                    keys.add(key);
                                    // For example, with three files finishing second, first,
                                    // third, the count reaches 3 on the third completion. The
                                    // listener gets the first, second and third files' keys in
                                    // that order, not in completion order.
                                    if (keys.size() == files.size()) {
                                        // A fresh copy is handed out, so the listener never holds
                                        // the batch's own ordered list.
                                        List<String> temps = new ArrayList<>();
                                        temps.addAll(ordered);
                                        keys.clear();
                                        listener.onQiNiuSuccess(temps);
                                    }
                                } else {
                                    // Any failure clears the collected keys; the uploads still
                                    // running can no longer bring the count to files.size().
                                    keys.clear();
                                    Log.d("失败错误信息--->>", "" + info.error);
                                    listener.onQiNiuError(info.error);
                                }
                            }
                        }
                    }, uploadOptions);
        }
    }
}
