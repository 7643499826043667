package com.branoro.luckymoney.model;

import java.util.List;

/**
 * An envelope as the server holds it: the sender (jid), type (LMType), greeting, amounts, how many
 * of how many shares were opened, and the opened shares.
 */
public class LMData {

    private String jid;
    private int type;
    private String message;
    private String createTime;
    private double unitAmount;
    private double totalAmount;
    private int receivedCount;
    private int quantity;
    private List<RedEnvelopeDtlsList> dtlsList;

    public String getJid() {
        return jid;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getUnitAmount() {
        return unitAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<RedEnvelopeDtlsList> getDtlsList() {
        return dtlsList;
    }
}
