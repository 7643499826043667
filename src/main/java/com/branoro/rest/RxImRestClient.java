package com.branoro.rest;

import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * The contacts and personal-card endpoints of the IM API (Wrap.getImmApi(), ContactBean): the
 * user's own signature and the starred contacts.
 */
public interface RxImRestClient {

    @FormUrlEncoded
    @PUT("emp/updatePersonalSign")
    Observable<Result<String>> updatePersonalSign(@Field("appKey") String appKey, @Field("uid") String uid, @Field("sign") String sign);

    /** Stars targetUid for uid; groupId null puts it in the default group. */
    @FormUrlEncoded
    @POST("contacts/addContact")
    Observable<Result> addContact(@Field("appKey") String appKey, @Field("uid") String uid, @Field("targetUid") String targetUid, @Field("groupId") Integer groupId);

    @FormUrlEncoded
    @POST("contacts/removeContact")
    Observable<Result> removeContact(@Field("appKey") String appKey, @Field("uid") String uid, @Field("targetUid") String targetUid);
}
