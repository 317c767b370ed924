package com.melreren.bean;

/**
 * 申请管家第一步（证件信息）提交成功的回复；不读取字段。
 */
public class ApplyGuanJia1Obj extends BaseObj {
}
