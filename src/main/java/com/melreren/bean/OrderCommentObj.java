package com.melreren.bean;

/**
 * 订单评价成功的回复；不读取字段。
 */
public class OrderCommentObj extends BaseObj {
}
