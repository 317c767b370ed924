/*
 * Holds a list of GjPlContentObj that starts empty rather than null; the setter swaps in the given
 * list object, null included.
 */
package com.melreren.bean;

import java.util.ArrayList;

public class GjPlObj extends BaseObj {
    ArrayList<GjPlContentObj> gjPlContentObjs = new ArrayList<>();

    public ArrayList<GjPlContentObj> getGjPlContentObjs() {
        return gjPlContentObjs;
    }

    public void setGjPlContentObjs(ArrayList<GjPlContentObj> gjPlContentObjs) {
        this.gjPlContentObjs = gjPlContentObjs;
    }
}
