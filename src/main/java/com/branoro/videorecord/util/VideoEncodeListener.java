/*
 * A callback pair: a finished VideoBean, or a failure with no details.
 */
package com.branoro.videorecord.util;

import com.branoro.videorecord.model.VideoBean;

/**
 * Result of VideoUtil.encode.
 */
public interface VideoEncodeListener {

    void onComplete(VideoBean videoBean);

    void onError();
}
