package com.branoro.map.sdk.model;

/**
 * A feedback template from app/feedback/template.
 */
public class Template {

    private String content;

    public String getContent() {
        return content;
    }
}
