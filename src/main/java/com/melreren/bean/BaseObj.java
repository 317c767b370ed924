package com.melreren.bean;

/**
 * 基础对象
 */
public class BaseObj {
}
