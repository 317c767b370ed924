package com.melreren.bean;

/**
 * 支付下单回复：pay 1 支付宝，2 微信；token 的结构随 pay 不同，见子类。
 */
public class PayObj extends BaseObj {
    private int pay;

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }
}
