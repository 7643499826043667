package com.branoro.im.sdk.model.request;

/**
 * Data of team/create_private_group.
 */
public class CreatePrivateGroupReq {
}
