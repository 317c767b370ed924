/*
 * WeChat variant of PayObj, in which token is a nested WxBean rather than a String. Because the
 * shape of token differs, a reply must be parsed as PayWXObj or PayAlipayObj according to its pay
 * code. WxBean only holds the strings for the payment request, with one Gson rename.
 */
package com.melreren.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数：token 为调起微信支付所需的字段集合。
 */
public class PayWXObj extends PayObj {
    private WxBean token;

    public WxBean getToken() {
        return token;
    }

    public void setToken(WxBean token) {
        this.token = token;
    }

    /**
     * 对应 PayReq 各字段；JSON 中的 "package" 是 Java 关键字，故映射到 packageX。
     */
    public static class WxBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * The timestamp is stored as a String, so any numeric use needs parsing first.
         */
        private String timestamp;
        /**
         * Changing or dropping this annotation value leaves packageX null after parsing, because
         * Gson would then look for a key named packageX.
         */
        @SerializedName("package")
        private String packageX;
        /**
         * The sign value is kept exactly as the server sent it; nothing here computes or checks
         * it.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
