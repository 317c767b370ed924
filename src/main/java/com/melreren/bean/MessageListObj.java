/*
 * Wraps a list of MessageObj in collections; unlike the other list holders here, it does not
 * extend BaseObj.
 */
package com.melreren.bean;

import java.util.List;

public class MessageListObj {
    private List<MessageObj> collections;

    public List<MessageObj> getCollections() {
        return collections;
    }

    public void setCollections(List<MessageObj> collections) {
        this.collections = collections;
    }
}
