package com.branoro.luckymoney.model;

/**
 * One opened share of an envelope: who (jid), how much, when (openTime "yyyy-MM-dd HH:mm:ss"),
 * the note the receiver left, and whether it was the largest share.
 */
public class RedEnvelopeDtlsList {

    private String jid;
    private double amount;
    private String openTime;
    private String message;
    private boolean bestLuck;

    public String getJid() {
        return jid;
    }

    public double getAmount() {
        return amount;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isBestLuck() {
        return bestLuck;
    }
}
