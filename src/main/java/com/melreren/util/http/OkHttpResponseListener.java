package com.melreren.util.http;

/**
 * OKHttpRequestClient 的回调，两个方法都在主线程执行。
 */
public interface OkHttpResponseListener<T> {

    /**
     * 服务器的响应体，不论 HTTP 状态码。
     */
    void onSuccess(T result);

    /**
     * 网络失败（连不上、超时、读取出错等）。
     */
    void onFailure(Throwable throwable);
}
