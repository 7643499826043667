package com.branoro.push.rest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Push server API, relative to PushBuilder.getRootUrl().
 */
public interface PushRestClient {

    @POST("bind")
    Observable<PushBindResult> bind(@Body PushBindRequest request);
}
