/*
 * Callbacks a presenter uses to drive a view: loading shown or hidden, no network, an error code
 * with message, or a typed success result.
 */
package com.melreren.model.base;

import com.melreren.bean.BaseObj;

public interface BaseMvpInterf {
    void showLoading();

    void hideLoading();

    void noNetWork();

    void onError(String code,String errMessage);

    <T extends BaseObj> void onSuccess(int requestType, int resultType, T obj);
}
