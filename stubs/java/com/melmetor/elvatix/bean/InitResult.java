package com.melmetor.elvatix.bean;

/**
 * Stand-in for the merge SDK host's init result: a code (0 success, -1 failure) and a message.
 */
public class InitResult {
    private final int code;
    private final String msg;

    public InitResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
