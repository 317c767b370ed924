package com.melreren.bean;

/**
 * 管家评价列表中的一条（旧接口路径）；不读取字段。
 */
public class GjPlContentObj extends BaseObj {
}
