package com.melreren.eventbus;

/**
 * 请求打开"安装未知来源应用"设置页；不带数据，订阅者按类型匹配。
 */
public class SettingsEvent {
}
