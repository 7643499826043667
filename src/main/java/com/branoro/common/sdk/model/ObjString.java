package com.branoro.common.sdk.model;

/**
 * A string value held in an object (JSON fields that callers read through toString()).
 */
public class ObjString {

    private final String value;

    public ObjString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
