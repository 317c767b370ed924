/*
 * Posts an identity-card record and a personal photo reference to two HttpUrl endpoints, reporting
 * each outcome through a two-method callback. Both listeners parse the body as JSON, treat any
 * "code" key as failure with its "error" text and pass other bodies to success unparsed. Parse
 * errors and transport failures go to the fail method, a null throwable becoming the empty string.
 * No state is shared, so the two calls may be made separately or in either order.
 */
package com.melreren.model;

import com.melreren.constant.HttpUrl;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;

import org.json.JSONObject;

public class JoinManagerModel implements JoinManagerModelInterf {
    /**
     * Renames arguments into form keys: cardType to "type", cardNumber to "number", frontCard to
     * "front" and reverseCard to "back"; name keeps its own key.
     */
    @Override
    public void commitCardInfo(String cardType, String name, String cardNumber,String frontCard, String reverseCard, final CardInfoCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_Yzxx)
                .param("type",cardType)
                .param("name",name)
                .param("number",cardNumber)
                .param("front",frontCard)
                .param("back",reverseCard)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; a missing "error" throws and the
                            // catch calls the fail callback.
                            if (jsonObject.has("code")){
                                callBack.onCardInfoFail(jsonObject.getString("error"));
                            }else {
                                // If onCardInfoSuccess throws, the catch below also calls
                                // onCardInfoFail for the same reply.
                                callBack.onCardInfoSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callBack.onCardInfoFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onCardInfoFail(throwable!=null ? throwable.getMessage() : "");
                    }
                });
    }

    /**
     * Posts personImage under the key "photo"; results go to onCallBackSuccess or onCallBackFail
     * by the same rule as commitCardInfo.
     */
    @Override
    public void updateCardPhoto(String personImage, final CardPhotoCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_Xxz)
                .param("photo",personImage)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any "code" key means failure; unparseable bodies print a trace and
                            // reach the fail callback from the catch.
                            if(jsonObject.has("code")){
                                callBack.onCallBackFail(jsonObject.getString("error"));
                            }else {
                                callBack.onCallBackSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Prints the trace, then forwards e.getMessage(), which may be null.
                            callBack.onCallBackFail(e.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onCallBackFail(throwable!=null ? throwable.getMessage(): "");
                    }
                });
    }
}
