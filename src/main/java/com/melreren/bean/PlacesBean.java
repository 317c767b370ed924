/*
 * Recursive tree node whose places list holds children of the same type, so a whole region tree
 * arrives as one nested structure.
 */
package com.melreren.bean;

import java.util.List;

/**
 * 地区树节点（国家→城市→区域→片区），parent 为上级节点 id。
 */
public class PlacesBean {
    private int id;
    private String name;
    /**
     * Each node also stores its parent's id as an int, so a node can be found top-down through
     * places or upward by that id.
     */
    private int parent;
    private List<PlacesBean> places;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public List<PlacesBean> getPlaces() {
        return places;
    }

    public void setPlaces(List<PlacesBean> places) {
        this.places = places;
    }
}
