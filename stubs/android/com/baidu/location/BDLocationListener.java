/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. Only the
 * members the app calls.
 */
package com.baidu.location;

/**
 * Receives location results from a LocationClient.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
