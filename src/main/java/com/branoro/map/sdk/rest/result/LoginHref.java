package com.branoro.map.sdk.rest.result;

/**
 * A link shown on the login page. position: 0 center, 1 left, 2 right; seq orders the links.
 */
public class LoginHref {

    private String hrefName;
    private String hrefContent;
    private String icon;
    private int position;
    private int seq;

    public String getHrefName() {
        return hrefName;
    }

    public String getHrefContent() {
        return hrefContent;
    }

    public String getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }

    public int getSeq() {
        return seq;
    }
}
