/*
 * Holds a service-number code's scanned text unchanged under MXP and returns it as its display
 * result.
 */
package com.branoro.brcode.result;

/**
 * service-number code, kept as scanned.
 */
public class MideaMxpParsedResult extends ParsedResult {

    private final String text;

    public MideaMxpParsedResult(String text) {
        super(ParsedResultType.MXP);
        this.text = text;
    }

    @Override
    public String getDisplayResult() {
        return text;
    }
}
