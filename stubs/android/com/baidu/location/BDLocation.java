/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. Only the
 * members the app calls.
 */
package com.baidu.location;

/**
 * One location result.
 */
public class BDLocation {

    private String city;

    public String getCity() {
        return city;
    }
}
