package com.branoro.brcode.result;

/**
 * JSON with target and action, kept as scanned.
 */
public class MideaJsonParsedResult extends ParsedResult {

    private final String text;

    public MideaJsonParsedResult(String text) {
        super(ParsedResultType.MIDEA_JSON);
        this.text = text;
    }

    @Override
    public String getDisplayResult() {
        return text;
    }
}
