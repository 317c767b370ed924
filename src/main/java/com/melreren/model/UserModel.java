/*
 * Sends the account requests: password login, third-party login, address update, and the
 * phone-binding and password-reset flows. Each of those two flows is a code request followed by a
 * confirming request. Each method builds one POST through OKHttpRequestClient's builder and
 * answers only through the callback it was given. The class has no fields, so calls share no
 * state. Nothing here checks that a code request comes before its confirming request; the code
 * value is just forwarded as a parameter.
 */
package com.melreren.model;

import com.melreren.constant.HttpUrl;
import com.melreren.util.http.OKHttpRequestClient;
import com.melreren.util.http.OkHttpResponseListener;

import org.json.JSONObject;

/**
 * All methods share one rule: a JSON reply with a "code" key calls the fail method with its
 * "error" text, any other JSON calls success with the raw text, and a parse error calls the fail
 * method.
 */
public class UserModel implements UserModelInterf{

    /**
     * 用户通过手机号，密码进行登录
     * @param phone
     * @param pwd       用户密码
     * @param callBack
     */
    @Override
    public void userLogin(String phone, String pwd, final UserLoginCallBack callBack) {
        // Password login and third-party login post to the same URL_LOGIN. The fixed "mode" value,
        // "1" here and "2" in userThirdLogin, marks which kind of login the request is.
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_LOGIN)
                .param("mode","1")
                .param("mobile",phone)
                .param("password",pwd)
                .builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    // If "code" is present but "error" is not, getString throws and the catch
                    // calls the fail callback.
                    if(obj.has("code")){
                        // The fail callback receives the server's "error" text exactly as sent,
                        // with no mapping to a local message.
                        callBack.onUserLoginCallBackFail(obj.getString("error"));
                    }else{
                        // On success the callback gets the whole reply text, so reading any user
                        // data from it is left to the caller.
                        callBack.onUserLoginCallBackSuccess(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onUserLoginCallBackFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Transport errors arrive here instead of in onSuccess. A null Throwable becomes
                // an empty string, but a Throwable whose message is null still passes null.
                callBack.onUserLoginCallBackFail(error != null?error.getMessage(): "");
            }
        });
    }

    /**
     *  用户通过第三方账号登录
     * @param key           第三方账号标识
     * @param fromAvatar    用户头像
     * @param fromNick      用户昵称
     * @param fromSex       性别
     * @param callBack
     */
    @Override
    public void userThirdLogin(String key, String fromAvatar, String fromNick, String fromSex, final UserThirdLoginCallBack callBack) {
        // The "type" value is fixed at "1", the key argument goes out as "identification", and the
        // three profile strings are forwarded unchanged.
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_LOGIN)
                .param("mode","2")
                .param("type","1")
                .param("identification",key)
                .param("avatar",fromAvatar)
                .param("nickname",fromNick)
                .param("sex",fromSex)
                .builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    // As in every method here, a "code" key of any value selects the fail branch.
                    // For example, {"code":1,"error":"e"} calls onUserThirdLoginCallBackFail("e").
                    if(obj.has("code")){
                        callBack.onUserThirdLoginCallBackFail(obj.getString("error"));
                    }else{
                        callBack.onUserThirdLoginCallBackSuccess(data);
                    }
                }catch (Exception e){
                    // The try also wraps the callback calls. If onUserThirdLoginCallBackSuccess
                    // throws, this catch then calls the fail callback as well.
                    e.printStackTrace();
                    callBack.onUserThirdLoginCallBackFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callBack.onUserThirdLoginCallBackFail(error != null?error.getMessage(): "");
            }
        });
    }


    /**
     * 更新用户地址
     * @param province
     * @param city
     * @param area
     */
    @Override
    public void updateUserAddress(String province, String city, String area, final UpdateUserAddressCallBack callBack) {
        // The three address parts are posted under the same names as the arguments and are not
        // checked for null or empty values here.
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_ADDRESS)
                .param("province",province)
                .param("city",city)
                .param("area",area)
                .builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("code")){
                        callBack.onUpdateUserAddressFail(obj.getString("error"));
                    }else{
                        callBack.onUpdateUserAddressSuccess(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onUpdateUserAddressFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callBack.onUpdateUserAddressFail(error != null?error.getMessage(): "");
            }
        });
    }


    /**
     * 发送绑定手机号验证码
     * @param phone
     * @param callBack
     */
    @Override
    public void getBindPhoneCode(String phone,final BindPhoneCodeCallBack callBack) {
        // Only the phone number is sent. The code this asks for is later passed to
        // requestBindPhone as its code argument, which goes out as "captcha".
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_BIND_CODE).param("mobile",phone).builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("code")){
                        callBack.onBindPhoneCodeFail(obj.getString("error"));
                    }else{
                        callBack.onBindPhoneCodeSuccess(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onBindPhoneCodeFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callBack.onBindPhoneCodeFail(error != null?error.getMessage(): "");
            }
        });
    }

    /**
     * 绑定手机号
     * @param phone
     * @param pwd
     * @param code  验证码
     * @param callBack
     */
    @Override
    public void requestBindPhone(String phone, String pwd,String code, final BindPhoneCallBack callBack) {
        // Binding sends mobile, password and captcha. requestChangePassword sends the same three
        // keys, so only the URL differs.
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_BIND_PHONE).param("mobile",phone).param("password",pwd).param("captcha",code).builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("code")){
                        callBack.onBindPhoneFail(obj.getString("error"));
                    }else{
                        callBack.onBindPhoneSuccess(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onBindPhoneFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callBack.onBindPhoneFail(error != null?error.getMessage(): "");
            }
        });
    }

    /**
     * 通过验证码修改密码
     * @param phone
     * @param pwd
     * @param code
     * @param callBack
     */
    @Override
    public void requestChangePassword(String phone, String pwd,String code, final ChangePasswordCallBack callBack) {
        // Uses the same parameter set as requestBindPhone but posts to URL_FORGET_PWD. Its code
        // argument is the one obtained through getChangePasswordCode.
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_FORGET_PWD).param("mobile",phone).param("password",pwd).param("captcha",code).builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("code")){
                        callBack.onChangePasswordFail(obj.getString("error"));
                    }else{
                        callBack.onChangePasswordSuccess(data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onChangePasswordFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callBack.onChangePasswordFail(error != null?error.getMessage(): "");
            }
        });
    }

    @Override
    public void getChangePasswordCode(String phone, final ChangePasswordCodeCallBack callBack) {
        // Requests the reset code from URL_forgetPassword with only the phone number, the same way
        // getBindPhoneCode does against its own URL.
        new OKHttpRequestClient.Builder().url(HttpUrl.URL_forgetPassword).param("mobile",phone).builder().post(new OkHttpResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);

                    if(obj.has("code")){
                        callBack.onChangePasswordCodeFail(obj.getString("error"));
                    }else{
                        callBack.onChangePasswordCodeSuccess(data);
                    }
                }catch (Exception e){
                    // A non-JSON body, for example the plain text "ok", throws in the JSONObject
                    // constructor and is reported here with the parser's message.
                    e.printStackTrace();
                    callBack.onChangePasswordCodeFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A null error is reported as an empty string.
                callBack.onChangePasswordCodeFail(error != null?error.getMessage(): "");
            }
        });
    }
}
