package com.melmetor.elvatix.bean;

/**
 * Stand-in for the merge SDK host's pay result: a code (103 success, -103 failure) and the CP
 * order id.
 */
public class PayResult {
    private final int code;
    private final String orderID;

    public PayResult(int code, String orderID) {
        this.code = code;
        this.orderID = orderID;
    }

    public int getCode() {
        return code;
    }

    public String getOrderID() {
        return orderID;
    }
}
