/*
 * Holds one int payCode, set by the constructor and publicly writable afterward.
 */
package com.melreren.eventbus;

public class PayWxEvent {
    public PayWxEvent(int payCode) {
        this.payCode = payCode;
    }
    public int payCode;
}
