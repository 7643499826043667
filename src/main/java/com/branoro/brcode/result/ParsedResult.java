/*
 * Base of every scanned result: it fixes the type at construction, and each subclass supplies its
 * display text.
 */
package com.branoro.brcode.result;

/**
 * Scanned content of one {@link ParsedResultType}.
 */
public abstract class ParsedResult {

    private final ParsedResultType type;

    protected ParsedResult(ParsedResultType type) {
        this.type = type;
    }

    public final ParsedResultType getType() {
        return type;
    }

    public abstract String getDisplayResult();

    /**
     * Final, so every subclass's string form is its display result.
     */
    @Override
    public final String toString() {
        return getDisplayResult();
    }
}
