/*
 * Retrofit interface of the news CMS, created by NewsBean against new_base_url. Each method
 * returns an RxJava2 Observable whose request is sent on subscription.
 */
package com.branoro.news.rest;

import com.branoro.news.rest.result.CommentResult;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.rest.result.NoticeResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The news CMS: pages of news by kind, language and keyword, notices and comments. */
public interface NewsRestClient {

    /**
     * All paging values are passed as strings; any null parameter is left out of the query, and
     * the url argument replaces the base URL entirely.
     */
    @GET
    Observable<NewsListResult> getNewsList(@Url String url, @Query("site") String site, @Query("langType") String langType,
                                           @Query("fdIsNews") String fdIsNews, @Query("type") String type,
                                           @Query("pageNo") String pageNo, @Query("rowSize") String rowSize,
                                           @Query("keyword") String keyword);

    /**
     * Takes page number and size as ints and expects a bare JSON array of notices.
     */
    @GET("sys/notice")
    Observable<List<NoticeResult>> getNoticeResult(@Query("method") String method, @Query("service") String service,
                                                   @Query("fdId") String fdId, @Query("pageNo") int pageNo,
                                                   @Query("rowSize") int rowSize);

    /**
     * Returns the whole thread for one comment key, with no paging.
     */
    @GET("news/comments")
    Observable<CommentResult> getComments(@Query("commentId") String commentId);

    /**
     * Sent as a form-encoded POST. The reply uses the same CommentResult shape as getComments, so
     * DetailActivity can redraw the list straight from it.
     */
    @FormUrlEncoded
    @POST("news/comment")
    Observable<CommentResult> addComment(@Field("commentId") String commentId, @Field("uid") String uid,
                                         @Field("userName") String userName, @Field("content") String content);
}
