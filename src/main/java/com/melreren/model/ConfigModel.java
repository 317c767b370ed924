/*
 * Fetches two server-side configuration lists by GET and forwards each reply to a two-method
 * callback. Both listeners apply the same check: a JSON object body with a "code" key is a failure
 * reported by its "error" text, and any other object body goes to success as the raw string. A
 * parse error or a transport failure is also reported as failure. No fields are kept, so the two
 * requests are independent.
 */
package com.melreren.model;

import com.melreren.constant.HttpUrl;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;

import org.json.JSONObject;

public class ConfigModel implements ConfigModelInterf {

    /**
     * GET without parameters; the success callback receives the unparsed body.
     */
    @Override
    public void getComplainReason(final ComplainReasonCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_USER_ORDER_COMPLAIN_REASON)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; a missing "error" then throws and the
                            // catch calls the fail callback.
                            if(jsonObject.has("code")){
                                callBack.onComplainReasonFail(jsonObject.getString("error"));
                            }else {
                                callBack.onComplainReasonSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Also reached when onComplainReasonSuccess itself throws, so the
                            // caller can see both callbacks for one reply.
                            callBack.onComplainReasonFail(e.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        // A null throwable becomes the empty string.
                        callBack.onComplainReasonFail(throwable!=null ? throwable.getMessage(): "");
                    }
                });
    }

    /**
     * Requests URL_HOUSE_CONFIG, the same endpoint HouseSourceModel.requestHouseSourceConfig uses;
     * that method skips the "code" check done here.
     */
    @Override
    public void getHouseConfig(final HouseConfigCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_HOUSE_CONFIG)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; a missing "error" then throws and the
                            // catch calls the fail callback.
                            if(jsonObject.has("code")){
                                callBack.onHouseConfigFail(jsonObject.getString("error"));
                            }else {
                                callBack.onHouseConfigSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // e.getMessage() can be null, which is forwarded as is.
                            callBack.onHouseConfigFail(e.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onHouseConfigFail(throwable!=null ? throwable.getMessage(): "");
                    }
                });
    }
}
