package com.branoro.videorecord.util;

/**
 * The error VideoUtil.encodeRx emits when a video can't be read or encoded.
 */
public class VideoEncodeError extends Throwable {
}
