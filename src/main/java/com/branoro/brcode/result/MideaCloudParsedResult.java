/*
 * Holds a net-disk link's scanned text unchanged under MIDEA_CLOUD and returns it as its display
 * result.
 */
package com.branoro.brcode.result;

/**
 * net-disk link, kept as scanned.
 */
public class MideaCloudParsedResult extends ParsedResult {

    private final String text;

    public MideaCloudParsedResult(String text) {
        super(ParsedResultType.MIDEA_CLOUD);
        this.text = text;
    }

    @Override
    public String getDisplayResult() {
        return text;
    }
}
