package com.branoro.schedule.rest;

import com.branoro.schedule.rest.result.BaseResult;
import com.branoro.schedule.rest.result.DeleteResult;
import com.branoro.schedule.rest.result.ScheduleResult;
import com.branoro.schedule.rest.result.ShareUserListResult;
import com.branoro.schedule.rest.result.UserCalendarResult;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The schedule server: calendars of users, their entries and who shares a calendar with whom.
 */
public interface ScheduleRestClient {

    @GET("getMyShareUserList")
    Observable<ShareUserListResult> getMyShareUserList(@Query("uid") String uid);

    @GET("getShareMeUserList")
    Observable<ShareUserListResult> getShareMeUserList(@Query("uid") String uid);

    @FormUrlEncoded
    @POST("shareUser")
    Observable<BaseResult> shareUser(@Field("uid") String uid, @Field("shareUserIds") String shareUserIds);

    @FormUrlEncoded
    @POST("cancelUserShare")
    Observable<BaseResult> cancelUserShare(@Field("uid") String uid, @Field("shareUserId") String shareUserId);

    /** Entries of uid (as seen by viewer: own, or shared with the viewer) from start to end, "yyyy-MM-dd HH:mm:ss". */
    @GET("getUserCalendars")
    Observable<ScheduleResult> getUserCalendars(@Query("uid") String uid, @Query("viewer") String viewer,
                                                @Query("start") String start, @Query("end") String end);

    /** Entries that uid created, newest start first. */
    @GET("getCreatedCalendars")
    Observable<ScheduleResult> getCreatedCalendars(@Query("uid") String uid);

    @GET("getUserCalendar")
    Observable<UserCalendarResult> getUserCalendar(@Query("ucalendarid") int ucalendarid);

    /** Creates (ucalendarid 0) or changes an entry; the answer holds the saved entry. */
    @FormUrlEncoded
    @POST("saveUserCalendar")
    Observable<UserCalendarResult> saveUserCalendar(@Field("ucalendarid") int ucalendarid, @Field("uid") String uid,
                                                    @Field("subject") String subject, @Field("description") String description,
                                                    @Field("location") String location, @Field("starttime") String starttime,
                                                    @Field("endtime") String endtime, @Field("isalldayevent") int isalldayevent,
                                                    @Field("recurringrule") String recurringrule, @Field("reminder") int reminder,
                                                    @Field("participants") String participants);

    @GET("deleteUserCalendar")
    Observable<DeleteResult> deleteUserCalendar(@Query("ucalendarid") int ucalendarid);
}
