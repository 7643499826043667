/*
 * ExpiredRetry wired to a RequestReLoginFunction that permits one re-login. The int constructor
 * passes maxRetryCount to ExpiredRetry only, leaving the function at DEFAULT_MAX_RETRY.
 */
package com.branoro.map.sdk.rest.result;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.ExpiredRetry;

public final class Retry<T extends Result> extends ExpiredRetry<T> {

    private static final int DEFAULT_MAX_RETRY = 1;

    public Retry() {
        super(new RequestReLoginFunction(DEFAULT_MAX_RETRY));
    }

    public Retry(int maxRetryCount) {
        super(new RequestReLoginFunction(DEFAULT_MAX_RETRY), maxRetryCount);
    }
}
