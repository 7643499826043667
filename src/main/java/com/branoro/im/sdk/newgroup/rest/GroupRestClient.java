package com.branoro.im.sdk.newgroup.rest;

import com.drarezo.http.result.Result;
import com.branoro.im.sdk.model.TeamInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Group REST service, relative to MIMClient.getOrgUrl().
 */
public interface GroupRestClient {
    /**
     * Creates a team whose members are the people of the given departments.
     */
    @FormUrlEncoded
    @POST("team/createByDepart")
    Observable<Result<TeamInfo>> createByDepart(@Field("appKey") String appKey, @Field("uid") String uid,
                                                @Field("depts") String depts, @Field("groupName") String groupName);
}
