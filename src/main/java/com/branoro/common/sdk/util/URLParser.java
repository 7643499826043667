package com.branoro.common.sdk.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A URL whose host and port can be replaced; the path, query and fragment stay as given.
 */
public class URLParser {

    private final String protocol;
    private String host;
    private int port;
    private final String file;
    private final String ref;

    public URLParser(String url) throws MalformedURLException {
        URL parsed = new URL(url);
        protocol = parsed.getProtocol();
        host = parsed.getHost();
        port = parsed.getPort();
        file = parsed.getFile();
        ref = parsed.getRef();
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** The URL as text, the parts written as they are, without encoding. */
    public String toStringWithOutEncode() {
        return protocol + "://" + host + (port < 0 ? "" : ":" + port) + file + (ref == null ? "" : "#" + ref);
    }
}
