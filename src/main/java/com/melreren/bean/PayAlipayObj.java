/*
 * Alipay variant of PayObj, in which token is a plain String rather than a nested object.
 */
package com.melreren.bean;

/**
 * 支付宝支付参数：token 为交给 PayTask.payV2 的订单串。
 */
public class PayAlipayObj extends PayObj {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
