/*
 * Holds one OkHttpClient for the whole process in a static field. It is created on first use with
 * HeaderInterceptor, and every MOkHttpUtil instance hands out that same client.
 */
package com.melreren.util;

import android.content.Context;

import com.melreren.thirdlibrary.retrofit.interceptor.HeaderInterceptor;

import okhttp3.OkHttpClient;

/**
 * 提供全应用共用的一个 OkHttpClient（装有 HeaderInterceptor，自动带上 authorization 和
 * User-Agent）；OKHttpRequestClient 也用它。
 */
public class MOkHttpUtil {

    private static OkHttpClient okHttpClient;

    Context context;

    public MOkHttpUtil(Context context) {
        this.context = context;
    }

    public OkHttpClient getOkHttpClient() {
        // Locking on the class stops concurrent first callers, such as ImageUtils workers, from
        // building two clients.
        synchronized (MOkHttpUtil.class) {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(new HeaderInterceptor())
                        .build();
            }
            return okHttpClient;
        }
    }
}
