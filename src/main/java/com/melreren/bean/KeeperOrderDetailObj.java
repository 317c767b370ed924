package com.melreren.bean;

/**
 * 管家订单详情，与住客的订单详情同形；user 为住客。
 */
public class KeeperOrderDetailObj extends OrderDetailObj {
}
