package com.branoro.im.sdk.model.resp;

/**
 * Reply of team/create_private_group.
 */
public class CreatePrivateGroupResp {
}
