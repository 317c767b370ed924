/*
 * Builds the request pieces for the app's OkHttp calls and reads the server's replies. Most
 * methods wrap their arguments in a new form-encoded body under fixed field names for the caller
 * to POST. The get-style list methods instead return a GET URL taken from HttpUrl, sometimes with
 * query parameters appended. judgeJsonIsOk tells the caller whether a response string is a
 * success. getInstance returns a fresh instance each time, and no method keeps request state
 * between calls.
 */
package com.melreren.util;

import android.content.Context;

import com.melreren.constant.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 网络请求参数工具类：为直接使用 OkHttp 的 Presenter 生成表单请求体和 GET 地址，
 * 并判断服务器返回是否成功。
 */
public class HttpUtil {

    Context context;

    private HttpUtil(Context context) {
        this.context = context;
    }

    public static HttpUtil getInstance(Context context) {
        return new HttpUtil(context);
    }

    /**
     * 服务器失败时返回 {"code": int, "error": String}，成功的 JSON 对象里没有顶层 "code"。
     * 不是 JSON 对象时也算失败。
     */
    public boolean judgeJsonIsOk(String json) {
        try {
            // Examples: {"data":{}} gives true and {"code":401,"error":"..."} gives false. Text
            // that is not a JSON object, such as "[]" or "", throws in the constructor and is
            // reported as false. A success reply must therefore never carry a top-level "code"
            // key.
            return !new JSONObject(json).has("code");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------- 账号 ----------------

    /**
     * 注册验证码
     */
    public RequestBody getRegistCaptchaBody(String mobile) {
        // The body holds only the phone number. Which captcha is sent is decided by the URL the
        // caller posts to.
        return new FormBody.Builder()
                .add("mobile", mobile)
                .build();
    }

    /**
     * 注册
     */
    public RequestBody getRegistBody(String phone, String pwd, String code, String nickname) {
        // The field names must match the server's registration form. Here the password is sent as
        // entered, with no hashing.
        return new FormBody.Builder()
                .add("mobile", phone)
                .add("password", pwd)
                .add("captcha", code)
                .add("nickname", nickname)
                .build();
    }

    /**
     * 找回密码验证码
     */
    public RequestBody getChangePwdCaptchaBody(String mobile) {
        // Same shape as the registration captcha body.
        return new FormBody.Builder()
                .add("mobile", mobile)
                .build();
    }

    /**
     * 找回（重设）密码
     */
    public RequestBody getForgetPwdBody(String phone, String pwd, String captcha) {
        // The captcha must be the one obtained through the body from getChangePwdCaptchaBody.
        return new FormBody.Builder()
                .add("mobile", phone)
                .add("password", pwd)
                .add("captcha", captcha)
                .build();
    }

    // ---------------- 个人资料 ----------------

    /**
     * 个人资料（GET）
     */
    public String getPersonCenterBody() {
        // This returns a full GET URL rather than a body, despite the method's name.
        return HttpUrl.BASE_URL + "user/profile";
    }

    /**
     * The sex value is passed through as given. Its encoding is whatever the server accepts.
     */
    public RequestBody changeSex(String sex) {
        return new FormBody.Builder()
                .add("sex", sex)
                .build();
    }

    public RequestBody submitAge(String age) {
        return new FormBody.Builder()
                .add("age", age)
                .build();
    }

    /**
     * The body is identical to submitAge's; only the URL it is posted to tells the two apart.
     */
    public RequestBody changeAge(String age) {
        return new FormBody.Builder()
                .add("age", age)
                .build();
    }

    public RequestBody submitNickName(String nickname) {
        return new FormBody.Builder()
                .add("nickname", nickname)
                .build();
    }

    /**
     * 公司、职位
     */
    public RequestBody submitGszw(String company, String position) {
        return new FormBody.Builder()
                .add("company", company)
                .add("position", position)
                .build();
    }

    /**
     * The body is identical to submitGszw's.
     */
    public RequestBody changeCompanyAndPosition(String company, String position) {
        return new FormBody.Builder()
                .add("company", company)
                .add("position", position)
                .build();
    }

    /**
     * 学校、学历（学历为从 1 开始的序号）
     */
    public RequestBody submitXxxl(String school, String education) {
        return new FormBody.Builder()
                .add("school", school)
                .add("education", education)
                .build();
    }

    /**
     * The body is identical to submitXxxl's, with education as the same 1-based index.
     */
    public RequestBody changeSchoolAndEducation(String school, String education) {
        return new FormBody.Builder()
                .add("school", school)
                .add("education", education)
                .build();
    }

    /**
     * 兴趣特长
     */
    public RequestBody submitXqtc(String interest) {
        return new FormBody.Builder()
                .add("interest", interest)
                .build();
    }

    /**
     * 自我介绍
     */
    public RequestBody changeSelfIntro(String introduce) {
        return new FormBody.Builder()
                .add("introduce", introduce)
                .build();
    }

    /**
     * 头像的七牛 key
     */
    public RequestBody uploadQiNniuKey(String key) {
        return new FormBody.Builder()
                .add("key", key)
                .build();
    }

    /**
     * 七牛上传 token，无参数
     */
    public RequestBody getQiNniuToken() {
        // OkHttp refuses a POST with no body, so an empty form lets the caller still issue a POST
        // for the token.
        return new FormBody.Builder().build();
    }

    // ---------------- 申请管家 ----------------

    /**
     * 验证信息：证件类型（1 身份证，2 护照）、姓名、证件号、正反面照片的七牛 key
     */
    public RequestBody submitYzxx(String type, String name, String number, String front, String back) {
        return new FormBody.Builder()
                .add("type", type)
                .add("name", name)
                .add("number", number)
                .add("front", front)
                .add("back", back)
                .build();
    }

    /**
     * 形象照的七牛 key
     */
    public RequestBody submitXXZ(String key) {
        // The key is sent under the field name "photo", not "key" as in uploadQiNniuKey.
        return new FormBody.Builder()
                .add("photo", key)
                .build();
    }

    // ---------------- 银行卡 ----------------

    public String getBankCardList() {
        return HttpUrl.URL_BANKCARD_LIST;
    }

    /**
     * 添加银行卡：bank 为银行序号，type 1 储蓄卡 2 信用卡，number 卡号
     */
    public RequestBody addBankCard1(String bank, String type, String number) {
        return new FormBody.Builder()
                .add("bank", bank)
                .add("type", type)
                .add("number", number)
                .build();
    }

    /**
     * 删除银行卡：参数 bank 为银行卡 id
     */
    public RequestBody delBankCard1(String code) {
        // The form field "bank" here carries a card id, whereas in addBankCard1 the same field
        // name means the bank's index.
        return new FormBody.Builder()
                .add("bank", code)
                .build();
    }

    // ---------------- 管家订单、评论 ----------------

    public String getGJOrderList(String state, String page) {
        // Values are concatenated without URL encoding, so they must already be URL-safe. For
        // example, state "1" and page "2" give GET_STEWARD_ORDER + "?state=1&page=2".
        return HttpUrl.GET_STEWARD_ORDER + "?state=" + state + "&page=" + page;
    }

    public RequestBody getGJOrderConfirm(String order) {
        // Confirm, gJOrderTY and finish all send only the order id. Each action is chosen by the
        // URL the caller posts to.
        return new FormBody.Builder()
                .add("order", order)
                .build();
    }

    public RequestBody gJOrderTY(String order) {
        return new FormBody.Builder()
                .add("order", order)
                .build();
    }

    public RequestBody gJOrderFinish(String order) {
        return new FormBody.Builder()
                .add("order", order)
                .build();
    }

    public String getPlList() {
        return HttpUrl.URL_GJPL_LIST;
    }

    // ---------------- 其他 ----------------

    public String getKyqyList() {
        return HttpUrl.URL_HOUSE_USE_AREA;
    }

    public String getBlssList() {
        return HttpUrl.URL_HOUSE_USE_DEVICES_LIST;
    }

    /**
     * 意见反馈
     */
    public RequestBody submitSuggest(String content) {
        return new FormBody.Builder()
                .add("content", content)
                .build();
    }
}
