package com.melreren.bean;

/**
 * 通用成功回复（注册验证码、注册等）；调用方只关心请求成功，不读取字段。
 */
public class ServerSuccessPublicObj extends BaseObj {
}
