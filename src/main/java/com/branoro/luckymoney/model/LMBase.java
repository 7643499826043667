package com.branoro.luckymoney.model;

/**
 * The lucky-money server's answer: a code (see LMBean's code table) and its message.
 */
public class LMBase {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
