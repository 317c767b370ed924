/*
 * Holds a URL and ordered string parameters taken from a Builder, and sends one request per get or
 * post call. Both verbs end in execute, which enqueues the call asynchronously and posts the
 * result or error to the main looper. As a result, the listener never runs on OkHttp's worker
 * threads.
 */
package com.melreren.util.http;

import android.os.Handler;
import android.os.Looper;

import com.melreren.app.MyApplication;
import com.melreren.util.MOkHttpUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求封装：
 * new OKHttpRequestClient.Builder().url(u).param(k, v).builder().get(listener) / post(listener)。
 * GET 的参数拼到查询串，POST 的参数放进表单（FormBody）。请求走 MOkHttpUtil 的共享
 * OkHttpClient（带 HeaderInterceptor），回调切回主线程。
 */
public class OKHttpRequestClient {


    private final String url;
    /**
     * The Builder's own map, not a copy, so param calls on that Builder after builder() also
     * change this client's requests.
     */
    private final Map<String, String> params;

    private OKHttpRequestClient(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
    }

    public void get(OkHttpResponseListener<String> listener) {
        // HttpUrl.get needs a well-formed http or https URL; addQueryParameter percent-encodes
        // each pair and appends it after any query the URL already has.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        execute(request, listener);
    }

    public void post(OkHttpResponseListener<String> listener) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // FormBody sends the pairs form-url-encoded; with no params the body is empty but the
            // request is still a POST.
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(bodyBuilder.build()).build();
        execute(request, listener);
    }

    private void execute(Request request, final OkHttpResponseListener<String> listener) {
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below hop to the
        // main looper before touching the listener.
        new MOkHttpUtil(MyApplication.getInstance()).getOkHttpClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        final String body;
                        try {
                            // Reads the whole body as a string whatever the HTTP status; the
                            // finally closes the response after both a successful and a failed
                            // read.
                            body = response.body().string();
                        } catch (final IOException e) {
                            // A read error takes the same failure path, so the listener still
                            // hears about it on the main thread and onSuccess is skipped.
                            onFailure(call, e);
                            return;
                        } finally {
                            response.close();
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(body);
                            }
                        });
                    }
                });
    }

    public static class Builder {
        private String url;
        /**
         * Insertion order fixes the order of query or form parameters; repeating a key replaces
         * its value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A null value is sent as "".
         */
        public Builder param(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        /**
         * 只有 include 为 true 时才带上这个参数。
         */
        public Builder param(String key, String value, boolean include) {
            if (include) {
                param(key, value);
            }
            return this;
        }

        public OKHttpRequestClient builder() {
            return new OKHttpRequestClient(this);
        }
    }
}
