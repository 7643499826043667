/*
 * Declares a Retrofit service interface in which each method maps to one HTTP endpoint and returns
 * an RxJava Observable of a Result wrapper. Relative paths resolve against the base URL set on the
 * Retrofit instance. Paths that begin with a slash resolve against the host root instead, and
 * getFromUrl takes a full URL at call time. Form posts send @Field values, GETs send @Query
 * values, and the avatar upload uses multipart parts. Retrofit makes no request until the returned
 * Observable is subscribed.
 */
package com.branoro.map.sdk.rest;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.model.Template;
import com.branoro.map.sdk.model.UserInfoData;
import com.branoro.map.sdk.rest.result.AvatarInfo;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.CommentAndScore;
import com.branoro.map.sdk.rest.result.CommentList;
import com.branoro.map.sdk.rest.result.DataEraseInfo;
import com.branoro.map.sdk.rest.result.FindSetting;
import com.branoro.map.sdk.rest.result.GetWidgets;
import com.branoro.map.sdk.rest.result.LoginHref;
import com.branoro.map.sdk.rest.result.MailConfig;
import com.branoro.map.sdk.rest.result.Page;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.branoro.map.sdk.rest.result.Snapshot;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MapRestClient {


    /**
     * The whole payload goes as one form field named params.
     */
    @FormUrlEncoded
    @POST("outerauth/getSecKey")
    Observable<Result> getSecKey(@Field("params") String params);

    /**
     * Each map entry becomes its own form field. Retrofit rejects a null key or null value in the
     * map with an exception.
     */
    @FormUrlEncoded
    @POST("user/pwdlogin")
    Observable<Result<PwdLogin>> pwdLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/autologin")
    Observable<Result<PwdLogin>> autoLogin(@FieldMap Map<String, String> map);

    @GET("user/logout")
    Observable<Result> logout();

    @GET("user/get")
    Observable<Result<UserInfoData>> getUserInfo();


    /**
     * Retrofit leaves out a query parameter whose value is null, so a null version sends only
     * identifier.
     */
    @GET("app/widget/snapshot")
    Observable<Result<List<Snapshot>>> getSnapshots(@Query("identifier") String identifier,@Query("version") String version);

    @GET("user/forgetpwd")
    Observable<Result> forgetPwd();

    @FormUrlEncoded
    @POST("user/updatepwd")
    Observable<Result> updatePwd(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    @GET("sysconfig/getEmailConfig")
    Observable<Result<MailConfig>> getEmailConfig();


    @GET("app/widgets")
    Observable<Result<GetWidgets>> getWidgets();

    /**
     * This overload calls a different path from the no-argument getWidgets and sends platform,
     * appKey and appVersion as query parameters.
     */
    @GET("app/appWidgets")
    Observable<Result<GetWidgets>> getWidgets(@Query("platform") int platform, @Query("appKey") String appKey, @Query("appVersion") String appVersion);

    /**
     * Retrofit sends one modules field per array element. For example, {"a","b"} is encoded as
     * modules=a&modules=b.
     */
    @FormUrlEncoded
    @POST("custom/favorite/add")
    Observable<Result> addFavorite(@Field("modules") String[] favorite);

    @FormUrlEncoded
    @POST("custom/favorite/remove")
    Observable<Result> removeFavorite(@Field("modules") String[] favorite);

    /**
     * The fields are sent in array order, so the array's order is the order the server receives.
     */
    @FormUrlEncoded
    @POST("custom/favorite/sort")
    Observable<Result> sort(@Field("modules") String[] favoriteSort);

    @GET("app/getLoginHref")
    Observable<Result<List<LoginHref>>> getLoginHref(@Query("appKey") String appKey, @Query("locale") String locale);


    @GET("app/getFindSetting")
    Observable<Result<FindSetting>> getFindSetting();

    /**
     * pageNum is sent as its decimal text, for example 2 becomes pageNum=2.
     */
    @GET("widget/comment/list")
    Observable<Result<CommentList>> getCommentList(@Query("identifier") String identifier, @Query("pageNum") int pageNum);

    @GET("widget/comment/getCommentAndScore")
    Observable<Result<CommentAndScore>> getCommentAndScore(@Query("identifier") String identifier);

    /**
     * The boolean is sent as the text true or false under hidden_name.
     */
    @FormUrlEncoded
    @POST("widget/commet/add")
    Observable<Result> addComment(@Field("identifier") String identifier, @Field("hidden_name") boolean hiddenName,
                                  @Field("content") String content);

    @FormUrlEncoded
    @POST("widget/score/add")
    Observable<Result> addScore(@Field("identifier") String identifier, @Field("hidden_name") boolean hiddenName,
                                  @Field("score") int score);

    /**
     * The leading slash makes this path resolve against the host root rather than any path in the
     * base URL. appKey and uid are named RequestBody parts. The file part has no name in its
     * annotation, so the MultipartBody.Part passed in must carry its own form-data name.
     */
    @Multipart
    @POST("/muc-api/api/user/uploadPhoto")
    Observable<Result<AvatarInfo>> updateUserAvatar(@Part("appKey") RequestBody appKey, @Part("uid") RequestBody uid, @Part MultipartBody.Part file);

    /**
     * Resolves against the host root because of the leading slash, like the upload call.
     */
    @GET("/muc-api/api/user/getPhoto")
    Observable<Result<AvatarInfo>> getUserAvatar();

    // 应用检查更新
    @GET("app/checkupdate")
    Observable<Result<CheckUpdate>> checkUpdate();

    /**
     * This overload calls checkAppUpdate with platform, appKey and appVersion, while the
     * no-argument form calls checkupdate.
     */
    @GET("app/checkAppUpdate")
    Observable<Result<CheckUpdate>> checkUpdate(@Query("platform") int platform, @Query("appKey") String appKey, @Query("appVersion") String appVersion);

    // App广告
    @GET("app/advert/homepage")
    Observable<Result<Page>> getHomePage();

    // App广告APP页面
    @GET("app/advert/startpage")
    Observable<Result<Page>> getStartPage();

    /**
     * Both values are sent as query parameters; a null one is left out of the request.
     */
    @GET("dataErase/waitingExecute")
    Observable<Result<List<DataEraseInfo>>> waitingExecute(@Query("deviceId") String deviceId, @Query("appKey") String appKey);

    /**
     * Sends the record id together with a reason text as form fields.
     */
    @FormUrlEncoded
    @POST("dataErase/error")
    Observable<Result> dataEraseError(@Field("id") int id, @Field("reason") String reason);

    @FormUrlEncoded
    @POST("dataErase/complete")
    Observable<Result> dataEraseComplete(@Field("id") int id);

    // 提交反馈意见
    @FormUrlEncoded
    @POST("app/feedback/add")
    Observable<Result> feedback(@Field("content") String content);

    // 获取反馈意见的模板
    @GET("app/feedback/template")
    Observable<Result<List<Template>>> getFeedbackTemplate();

    /**
     * An absolute URL here replaces the base URL, while a relative one resolves against it. The
     * Result is left without a type argument.
     */
    @GET
    Observable<Result> getFromUrl(@Url String url);
}
