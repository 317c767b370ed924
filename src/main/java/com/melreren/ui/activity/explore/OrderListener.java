/*
 * Callbacks for order row actions, each receiving the row position.
 */
package com.melreren.ui.activity.explore;

public interface OrderListener {

    void orderPay(int position);

    void orderCancel(int position);

    void orderContact(int position);

    void orderEvaluation(int position);

    void orderComplaint(int position);

}
