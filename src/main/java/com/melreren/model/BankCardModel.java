/*
 * Sends four bank-card requests through the OKHttpRequestClient builder, each to its own HttpUrl
 * endpoint, and turns each reply into a call on a caller-supplied callback. Every listener applies
 * the same rule: a body parsed as a JSON object with a "code" key goes to the fail method with its
 * "error" string, and any other object goes unparsed to the success method. A parse exception or a
 * transport failure also goes to fail. The class keeps no state, so the four methods can be called
 * in any order, and each outcome arrives only through its callback, never as a return value.
 */
package com.melreren.model;

import com.melreren.constant.HttpUrl;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;

import org.json.JSONObject;

public class BankCardModel implements BankCardModelInterf {
    /**
     * Posts bank, type, number, mobile and captcha as form parameters under their own names; the
     * outcome arrives only through callBack.
     */
    @Override
    public void createBankCard(String bank, String type, String number, String mobile, String captcha, final CreateBankCardCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.ADD_BANKCARD1)
                .param("bank",bank)
                .param("type",type)
                .param("number",number)
                .param("mobile",mobile)
                .param("captcha",captcha)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            // A body that is not a JSON object throws here, so malformed or empty
                            // replies reach onCreateBankCardFail with the parser's message.
                            JSONObject jsonObject = new JSONObject(s);
                            // Presence of "code" alone marks failure, whatever its value. A body
                            // with "code" but no "error" throws inside the try, and the catch
                            // calls the fail callback.
                            if(jsonObject.has("code")){
                                callBack.onCreateBankCardFail(jsonObject.getString("error"));
                            }else {
                                // The success callback gets the raw text s, not the parsed object,
                                // so the caller parses it again. If this callback throws, the
                                // catch below also calls onCreateBankCardFail, so both methods can
                                // run for one reply.
                                callBack.onCreateBankCardSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // getMessage() may return null, which is then passed on as the failure
                            // text.
                            callBack.onCreateBankCardFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A null throwable is reported as the empty string rather than null.
                        callBack.onCreateBankCardFail(throwable!=null ? throwable.getMessage(): "");
                    }
                });
    }

    /**
     * Plain GET with no parameters; replies are sorted by the same "code" rule as createBankCard.
     */
    @Override
    public void requestBankCardList(final BankCardListCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_BANKCARD_LIST)
                .builder()
                .get(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if(jsonObject.has("code")){
                                callBack.onBankCardListFail(jsonObject.getString("error"));
                            }else {
                                callBack.onBankCardListSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callBack.onBankCardListFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onBankCardListFail(throwable!=null ? throwable.getMessage(): "");
                    }
                });
    }

    /**
     * Posts only the bank value, under the key "bank"; the reply goes to onRemoveBankSuccess or
     * onRemoveBankFail by the "code" rule.
     */
    @Override
    public void removeBankCard(String bank, final RemoveBankCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.DEL_BANKCARD1)
                .param("bank",bank)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if(jsonObject.has("code")){
                                callBack.onRemoveBankFail(jsonObject.getString("error"));
                            }else {
                                callBack.onRemoveBankSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callBack.onRemoveBankFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onRemoveBankFail(throwable!=null ? throwable.getMessage(): "");
                    }
                });
    }

    /**
     * The phone argument is sent under the key "mobile", the same key createBankCard uses for its
     * mobile argument.
     */
    @Override
    public void bindBankCardPhone(String phone, final BindBankCardPhoneCallBack callBack) {
        new OKHttpRequestClient.Builder()
                .url(HttpUrl.URL_BANK_BIND)
                .param("mobile",phone)
                .builder()
                .post(new OkHttpResponseListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if(jsonObject.has("code")){
                                callBack.onBindBankCardPhoneFail(jsonObject.getString("error"));
                            }else {
                                callBack.onBindBankCardPhoneSuccess(s);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            callBack.onBindBankCardPhoneFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callBack.onBindBankCardPhoneFail(throwable!=null ? throwable.getMessage(): "");
                    }
                });
    }
}
