/*
 * View contract adding one callback pair: a URL on success, or the JSON error response on failure.
 */
package com.melreren.model.mvpinterf;

import com.melreren.model.base.BaseMvpInterf;

import org.json.JSONObject;

public interface PersonPersenterMvpInterf extends BaseMvpInterf {
    void onQiNiuSuccess(String url);

    void onQiNiuError(JSONObject responseError);
}
