/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Written
 * for this app: a county (区/县) of assets/city.json.
 */
package cn.qqtheme.framework.entity;

/**
 * 区县: {"areaId", "areaName"}
 */
public class County extends Area {
}
