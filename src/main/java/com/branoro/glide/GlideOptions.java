package com.branoro.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of Glide's generated API; GlideRequests keeps its default options in this
 * type.
 */
public final class GlideOptions extends RequestOptions {
}
