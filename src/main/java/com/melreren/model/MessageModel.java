/*
 * Wraps four server calls about messages and the push alias. Each method builds one request
 * through OKHttpRequestClient's builder, sends it as a POST or a GET, and passes the reply to the
 * caller's callback through an anonymous OkHttpResponseListener. The class keeps no state between
 * calls, so they can be made in any order, and the callback passed in is the only way results
 * reach the caller. A transport error arrives through onFailure. A delivered body arrives through
 * onSuccess, which picks success or failure from its JSON content.
 */
package com.melreren.model;

import com.melreren.constant.HttpUrl;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;

import org.json.JSONObject;

/**
 * Each request method here is one network call whose JSON reply is routed to exactly one callback
 * method; a reply that cannot be parsed goes to the fail method.
 */
public class MessageModel implements MessageModelInterf{


    @Override
    public void createMessage(String message, String content, final CreateMessageCallBack callBack) {

        // createMessage posts its two strings under the keys "message" and "content". It uses
        // POST, while the two list requests below use GET.
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_CREATE_MESSAGE).param("message",message).param("content",content).builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    // Only the presence of "code" is tested, not its value. For example,
                    // {"code":0,"error":"x"} still calls the fail callback with "x", and {} calls
                    // success with the text "{}".
                    if(obj.has("code")){
                        // getString throws if "error" is absent, which lands in the catch below,
                        // so the caller then gets the fail callback from there.
                        callBack.onCreateMessageFail(obj.getString("error"));
                    }else{
                        // The success callback gets the raw reply text, not the parsed JSONObject,
                        // so the caller must parse it again.
                        callBack.onCreateMessageSuccess(data);
                    }
                }catch (Exception e){
                    // A body that is not a JSON object ends here and goes to the fail callback.
                    e.printStackTrace();
                    callBack.onCreateMessageFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A null Throwable is passed on as an empty string.
                callBack.onCreateMessageFail(error != null?error.getMessage(): "");
            }
        });



    }

    @Override
    public void requestHouseMessageList(String page, final HouseMessageCallBack callBack) {
        // The page value is sent as given, with no range or format check.
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_HOUSE_MESSAGE_LIST).param("page",page).builder().get(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("code")){
                        callBack.onHouseMessageFail(obj.getString("error"));
                    }else{
                        callBack.onHouseMessageSuccess(data);
                    }
                }catch (Exception e){
                    // The try also wraps the callback calls. If onHouseMessageSuccess throws, the
                    // exception lands here and onHouseMessageFail is called after it.
                    e.printStackTrace();
                    callBack.onHouseMessageFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callBack.onHouseMessageFail(error != null?error.getMessage(): "");
            }
        });
    }

    @Override
    public void requestMessageList(String message,String type,String time,final MessageCallBack callBack) {
        // The time argument goes out under the key "createdAt", not "time".
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_MESSAGE_LIST)
                .param("message",message)
                .param("type",type)
                .param("createdAt",time)
                .builder().get(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("code")){
                        callBack.onMessageFail(obj.getString("error"));
                    }else{
                        callBack.onMessageSuccess(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onMessageFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callBack.onMessageFail(error != null?error.getMessage(): "");
            }
        });
    }

    @Override
    public void updatePushAlias(String alias,final PushMessageCallBack callBack) {
        // updatePushAlias posts the alias under the key "jpush". A JSON array reply such as "[]"
        // fails in the JSONObject constructor and reaches onPushAliasFail.
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_UPDATE_JPUSH_ALIAS).param("jpush",alias).builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("code")){
                        callBack.onPushAliasFail(obj.getString("error"));
                    }else{
                        callBack.onPushAliasSuccess(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onPushAliasFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callBack.onPushAliasFail(error != null?error.getMessage(): "");
            }
        });
    }
}
