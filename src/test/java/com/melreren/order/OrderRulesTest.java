/*
 * Calls the server API directly, with no screens. It checks how order totals are summed, which
 * state moves the guest and the keeper may make, and that an order takes only one review. Results
 * are compared by the reply's code.
 */
package com.melreren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;

/** The order rules on the server: totals, the moves between states, one review an order. */
public class OrderRulesTest extends OrderTestCase {

    /**
     * A reply without a "code" field counts as 0, the value the tests expect from every accepted
     * call.
     */
    private static int code(JsonObject reply) {
        return reply.has("code") ? reply.get("code").getAsInt() : 0;
    }

    private static int call(String token, String path, int order) throws Exception {
        return code(api(token, path, "order", "" + order));
    }

    @Test
    public void totalIsNightsDepositAndServices() throws Exception {
        String guest = login("13800000001", "123456").getToken();
        JsonObject order = api(guest, "order/create", "house", "1", "startAt", LocalDate.now().plusDays(10).toString(),
                "day", "3", "headcount", "2",
                "serviceJson", "[{\"id\":\"2\",\"how\":\"2\"},{\"id\":\"1001\",\"how\":\"1\"},{\"id\":\"1\",\"how\":\"0\"}]");
        // Three nights make 58800 * 3, plus the 50000 added once. Service 2 used twice adds 10000
        // * 2, service 1001 used once adds 20000, and service 1 with "how" 0 adds nothing, for
        // 266400 in all.
        assertEquals(58800 * 3 + 50000 + 10000 * 2 + 20000, order.get("total").getAsInt());
    }

    @Test
    public void statesMoveOnlyForward() throws Exception {
        String guest = login("13800000001", "123456").getToken();
        // The keeper logs in through the API with mode 1 and an empty token, and the token is read
        // from the reply.
        String keeper = api("", "user/login", "mode", "1", "mobile", "13800000002", "password", "123456").get("token").getAsString();
        int unpaid = unpaid(guest, 1, 3);
        // An unpaid order can't be cancelled or confirmed, only closed, and only once; after
        // closing it can't be paid either. 1005 is the code expected for each refused step.
        assertEquals(1005, call(guest, "order/cancel", unpaid));
        assertEquals(1005, call(keeper, "steward/order/confirm", unpaid));
        assertEquals(0, call(guest, "order/close", unpaid));
        assertEquals(1005, call(guest, "order/close", unpaid));
        assertEquals(1005, code(api(guest, "order/pay", "order", "" + unpaid, "pay", "1")));

        int order = unpaid(guest, 2, 3);
        server.markPaid(order);
        // Once paid, the order can't be closed, cancelled or reviewed before it is finished. The
        // keeper confirms it, marks it experienced and finishes it, which leaves state 4.
        assertEquals(1005, call(guest, "order/close", order));
        assertEquals(0, call(keeper, "steward/order/confirm", order));
        assertEquals(0, call(keeper, "steward/order/experience", order));
        assertEquals(1005, call(guest, "order/cancel", order));
        assertEquals(1005, code(api(guest, "order/comment", "order", "" + order, "score", "8", "content", "好")));
        assertEquals(0, call(keeper, "steward/order/finish", order));
        assertEquals(4, server.orderState(order));
    }

    @Test
    public void aSecondReviewIsRefused() throws Exception {
        String guest = login("13800000001", "123456").getToken();
        assertEquals(0, code(api(guest, "order/comment", "order", "3", "score", "8", "content", "好")));
        // Order 3 takes the first review, the second gets 1009, and the order's info then reports
        // canComment as false.
        assertEquals(1009, code(api(guest, "order/comment", "order", "3", "score", "10", "content", "很好")));
        assertFalse(api(guest, "order/info", "order", "3").get("canComment").getAsBoolean());
    }
}
