package com.melreren.bean;

/**
 * 订单投诉成功的回复；不读取字段。
 */
public class OrderComplainObj extends BaseObj {
}
