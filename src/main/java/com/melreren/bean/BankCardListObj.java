/*
 * Holds a list of BankCardObj in collections, which stays null until setCollections is called.
 */
package com.melreren.bean;

import java.util.List;

public class BankCardListObj extends BaseObj {
    private List<BankCardObj> collections;

    public List<BankCardObj> getCollections() {
        return collections;
    }

    public void setCollections(List<BankCardObj> collections) {
        this.collections = collections;
    }
}
