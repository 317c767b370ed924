/*
 * Callback for the actions on a keeper order row, each given the row's position.
 */
package com.melreren.ui.activity.experience;

public interface KeeperOrderListener {

    void orderContact(int position);

    void orderConfirm(int position);

    void orderCheckIn(int position);

    void orderComplete(int position);
}
