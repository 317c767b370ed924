/*
 * View contract adding two pairs of callbacks, one pair per slot, each reporting a URL on success
 * or the JSON error response on failure.
 */
package com.melreren.model.mvpinterf;

import com.melreren.model.base.BaseMvpInterf;

import org.json.JSONObject;

public interface ApplyGuanJia1MvpInterf extends BaseMvpInterf {
    void onQiNiuSuccess1(String url);

    void onQiNiuError1(JSONObject responseError);

    void onQiNiuSuccess2(String url);

    void onQiNiuError2(JSONObject responseError);
}
