package com.branoro.im.sdk.model.request;

/**
 * Data of team/apply_private_group.
 */
public class ApplyPrivateGroupReq {
}
