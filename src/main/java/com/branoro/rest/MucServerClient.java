/*
 * Retrofit declarations for fetching the Android server list and uploading a face photo, each
 * returning an RxJava Observable that wraps a Result.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.rest.result.FacePhotoResult;
import com.branoro.rest.result.MucServerResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MucServerClient {

    @GET("api/servers/getServers?platform=android")
    Observable<Result<List<MucServerResult>>> getServers();

    /**
     * Form-encoded, so the access token and the photo travel as body fields; the photo is passed
     * as one String value.
     */
    @FormUrlEncoded
    @POST("api/user/uploadFacePhoto")
    Observable<Result<FacePhotoResult>> uploadFacePhoto(@Field("accessToken") String accessToken,@Field("facePhoto") String facePhoto);
}
