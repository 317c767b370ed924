package com.melreren.model;

import com.melreren.constant.HttpUrl;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;

import org.json.JSONObject;

/**
 * Follows the same reply rule as the other models: a "code" key means failure.
 */
public class SuggestModel implements SuggestModelInterf {


    /**
     * 用户提交意见反馈
     * @param content
     * @param callBack
     */
    @Override
    public void commitSuggest(String content, final CommitSuggestCallBack callBack) {
        // Posts the feedback text as "content".
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_Suggest).param("content",content).builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    // Failure is signalled only by a "code" key; an unparseable body or a missing
                    // "error" field reaches the fail callback from the catch.
                    if(obj.has("code")){
                        callBack.onCommitSuggestFail(obj.getString("error"));
                    }else{
                        callBack.onCommitSuggestSuccess(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onCommitSuggestFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A null Throwable is reported as an empty string.
                callBack.onCommitSuggestFail(error != null?error.getMessage(): "");
            }
        });
    }
}
