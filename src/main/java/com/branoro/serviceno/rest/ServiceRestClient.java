/*
 * Retrofit interface for the service-account endpoints, each returning an RxJava Observable of a
 * Result wrapper. The paths are relative, so the host comes from the Retrofit instance that builds
 * this interface. welcome and autoReply call the same path and differ only in the fixed replyType
 * value written into it, with sid added as a second query parameter. Subscribe, unsubscribe and
 * confirm calls return an untyped Result, so callers can only read its status fields. Each request
 * is made when its Observable is subscribed.
 */
package com.branoro.serviceno.rest;

import com.drarezo.http.result.Result;
import com.branoro.serviceno.info.ServiceHistoryPage;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenu;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 公众平台相关接口
 */
public interface ServiceRestClient {

	/**
	 * Sends sid and keywords as form-encoded body fields rather than query parameters, and returns
	 * the matched reply as a ServicePushInfo.
	 */
	@FormUrlEncoded
	@POST("api/mx/get_keywords_reply")
	Observable<Result<ServicePushInfo>> matchKeyword(@Field("sid") String sid, @Field("keywords") String keyword);

	/**
	 * 获取公众号欢迎语
	 *
	 * @param sid 公众号id
	 */
	@GET("api/mx/get_welcome_or_sys_reply?replyType=1")
	Observable<Result<String>> welcome(@Query("sid") String sid);

	/**
	 * 获取自动回复
	 *
	 * @param sid 公众号id
	 */
	@GET("api/mx/get_welcome_or_sys_reply?replyType=2")
	Observable<Result<String>> autoReply(@Query("sid") String sid);

	/**
	 * 获取服务号列表
	 */
	@GET("api/mx/get_un_sub_sno_list")
	Observable<Result<ServicePage>> getServiceAll(@Query("pageNum") int pageNum);

    /**
     * 获取已关注的服务号列表
     */
    @GET("api/mx/get_user_subed_list")
    Observable<Result<List<ServiceInfo>>> getSubService();

	/**
	 * 根据id获取服务号信息
	 *
	 * @param sid
	 */
	@GET("api/mx/get_sno_detail_by_sid")
	Observable<Result<ServiceInfo>> getServiceById(@Query("sid") String sid);

	/**
	 * 根据id获取公众号的菜单
	 *
	 * @param sid 公众号id
	 */
	@GET("api/mx/get_menus_for_sno")
	Observable<Result<ServiceMenu>> getMenuById(@Query("sid") String sid);

	/**
	 * 关注服务号
	 *
	 * @param sid 公众号id
	 */
	@GET("api/mx/sub_sno")
	Observable<Result> addSubcription(@Query("sid") String sid);

	/**
	 * 取消关注服务号
	 *
	 * @param sid 公众号id
	 */
	@GET("api/mx/cancel_sub")
	Observable<Result> delSubcription(@Query("sid") String sid);

	/**
	 * 根据关键字搜索服务号或公众号列表
	 */
	@GET("api/mx/search_sno_by_keywords")
	Observable<Result<List<ServiceInfo>>> getServiceForName(@Query("keywords") String keywords);

	/**
	 * 根据服务号获取推送历史消息
	 */
	@GET("api/mx/get_sno_pushed_history_by_page")
	Observable<Result<ServiceHistoryPage>> getHistory(@Query("sid") String sid, @Query("pageNum") int pageNum);

	/**
	 * 确认已收到某个ID以及之前的所以推送消息
	 */
	@GET("api/mx/confirm_has_received")
	Observable<Result> confirm_has_received(@Query("sid") String sid, @Query("uuid") String uuid, @Query("lastId") int lastId);

    /**
     * 获取图文消息内容
     */
    @GET("api/mx/get_imgtext")
    Observable<Result<List<ServiceMessageInfo>>> fetchImgText(@Query("id") String id);

}
