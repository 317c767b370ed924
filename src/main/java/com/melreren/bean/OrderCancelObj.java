package com.melreren.bean;

/**
 * 关闭/取消订单成功的回复；不读取字段。
 */
public class OrderCancelObj extends BaseObj {
}
