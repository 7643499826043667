package com.branoro.im.sdk.type;

/**
 * Kind of conversation a sid names.
 */
public enum SidType {
    CONTACT, SERVICE_NO, GROUP_NOTICE, GROUP_ASSISTANT, SN_AID, GROUP_AID, GROUPCHAT
}
