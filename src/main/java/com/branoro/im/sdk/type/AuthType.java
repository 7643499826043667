package com.branoro.im.sdk.type;

/**
 * Connection and login state of the IM client, carried by AuthEvent.
 */
public enum AuthType {
    CONNECTING, CONNECTED, CONNECT_FAILED, LOGIN_SUCCESS, LOGIN_FAILED, TIMEOUT, KICKED, DISCONNECT, NETWORK_ERROR
}
