package com.melreren.bean;

/**
 * 意见反馈提交成功的回复；不读取字段。
 */
public class SelfIntroObj extends BaseObj {
}
