package com.branoro.brcode.result;

/**
 * Content no other parser claims, or a link (type URI): the text as scanned.
 */
public class TextParsedResult extends ParsedResult {

    private final String text;

    public TextParsedResult(String text, ParsedResultType type) {
        super(type);
        this.text = text;
    }

    @Override
    public String getDisplayResult() {
        return text;
    }
}
