package com.branoro.common.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL split into protocol, host, port, path, its query parameters (in order) and its fragment,
 * so the host, the port and the parameters can be read and set and the URL put together again.
 */
public class URLParser {

    private final String protocol;
    private String host;
    private int port;
    private final String path;
    private final String fragment;
    private final Map<String, String> params = new LinkedHashMap<>();

    public URLParser(String url) throws MalformedURLException {
        URL parsed = new URL(url);
        protocol = parsed.getProtocol();
        host = parsed.getHost();
        port = parsed.getPort();
        path = parsed.getPath();
        int hash = url.indexOf('#');
        fragment = hash < 0 ? null : url.substring(hash + 1);
        String rest = hash < 0 ? url : url.substring(0, hash);
        int question = rest.indexOf('?');
        if (question >= 0) {
            for (String pair : rest.substring(question + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** The decoded value of a parameter, or null. */
    public String getParam(String name) {
        String value = params.get(name);
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /** Sets a parameter to the URL-encoded value. */
    public void updateParams(String name, String value) {
        try {
            params.put(name, value == null ? "" : URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put(name, value);
        }
    }

    /** Sets a parameter to the value as it is. */
    public void updateParamsWithOutEncode(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    /** The URL as text, the parts written as they are, without encoding. */
    public String toStringWithOutEncode() {
        StringBuilder url = new StringBuilder(protocol).append("://").append(host);
        if (port >= 0) {
            url.append(':').append(port);
        }
        url.append(path);
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        if (fragment != null) {
            url.append('#').append(fragment);
        }
        return url.toString();
    }
}
