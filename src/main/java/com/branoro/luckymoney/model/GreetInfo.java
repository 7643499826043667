package com.branoro.luckymoney.model;

/**
 * A greeting to pick for an envelope: its category (type) and its text (name), as GreetListAdapter
 * shows them.
 */
public class GreetInfo {

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
