package com.branoro.im.sdk.model;

/**
 * A team bulletin.
 */
public class BulletinInfo {
}
