package com.melreren.bean;

/**
 * 通用成功回复（取消收藏、管家确认/入住/完成订单）；不读取字段。
 */
public class SuccessObj extends BaseObj {
}
