package com.branoro.brcode.result;

import java.util.HashMap;

/**
 * mc://&lt;option&gt;?k=v&amp;..: the option, the parameters and the scanned text.
 */
public class MideaParsedResult extends ParsedResult {

    private final String option;
    private final HashMap<String, String> value;
    private final String text;

    public MideaParsedResult(String option, HashMap<String, String> value, String text) {
        super(ParsedResultType.MIDEA);
        this.option = option;
        this.value = value;
        this.text = text;
    }

    public String getOption() {
        return option;
    }

    /**
     * Returns the stored map itself, so a caller's changes to it show in later reads.
     */
    public HashMap<String, String> getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getDisplayResult() {
        // The display result is the whole scanned text, the same value getText returns.
        return text;
    }
}
