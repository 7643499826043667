package com.branoro.rest;

import com.drarezo.http.result.Result;

import com.branoro.rest.result.AttachmentInfo;
import com.branoro.rest.result.PhoneInfo;
import com.branoro.rest.result.VCardExtInfo;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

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

    /** The areas of the numbers starting with the prefix (the first 7 digits of a mobile). */
    @GET("phone/getPhoneInfoByNumbers")
    Observable<Result<List<PhoneInfo>>> getPhoneInfoByNumbers(@Query("numbers") String numbers);

    /** Which fields of uid's card the user may see. */
    @GET("emp/checkUserDetailAccess")
    Observable<Result<VCardExtInfo>> checkUserDetailAccess(@Query("userId") String userId, @Query("appKey") String appKey, @Query("uid") String uid);

    @Multipart
    @POST("emp/uploadPersonalPhoto")
    Observable<Result<AttachmentInfo>> uploadPersonalPhoto(@Part("appKey") RequestBody appKey, @Part("uid") RequestBody uid, @Part MultipartBody.Part file);

    /** A group's extra info (its head picture). */
    @GET("team/getTeamExtInfo")
    Observable<Result<com.branoro.rest.result.GroupExtInfo>> getTeamExtInfo(@Query("appKey") String appKey, @Query("sid") String sid);
}
