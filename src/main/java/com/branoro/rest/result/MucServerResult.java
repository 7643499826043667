package com.branoro.rest.result;

/**
 * One entry of the server list (api/servers/getServers): a code such as "file_server" and its
 * value as JSON text.
 */
public class MucServerResult {

    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
