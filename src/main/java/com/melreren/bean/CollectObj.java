package com.melreren.bean;

/**
 * 我喜欢的房源列表；列表项与房源列表 FindObj 相同。
 */
public class CollectObj extends FindObj {
}
