package com.melreren.bean;

/**
 * 申请管家第二步（形象照）提交成功的回复；不读取字段。
 */
public class ApplyGuanJia2Obj extends BaseObj {
}
