/*
 * Retrofit interface for the organization directory and personal contacts: paged search,
 * departments and their employees, contact groups, memo updates, user counts, extended profile
 * info and raw downloads. Most calls return RxJava Observables of Result; the two Call methods can
 * be executed synchronously or enqueued. The data_field header takes a comma-separated field list
 * such as OrgRequestHeaderBuilder.build() returns, and a null value leaves the header off.
 */
package com.branoro.rest;

import com.drarezo.http.result.Result;
import com.branoro.model.ContactGroup;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SearchPage;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface OrgRestClient {

    /**
     * 分页搜索组织架构
     */
    @GET("organization/search")
    @Headers("Cache-Control: public, max-age=3600 ,max-stale=3600")
    Observable<Result<SearchPage>> search(@Header("data_field") String header, @Query("search") String search, @Query("pageNum") long pageNum, @Query("pageSize") long pageSize);

    /**
     * 获取部门下的员工
     */
    @GET("organization/empsByDept")
    Observable<Result<List<OrganizationUser>>> getEmpsByDept(@Header("data_field") String dataField, @Query("deptNumber") String deptNumber, @Query("timestamp") long timestamp);

    /**
     * 获取单个员工信息
     */
    @GET("organization/emp")
    Observable<Result<OrganizationUser>> getEmp(@Header("data_field") String dataField, @Query("targetUid") String targetUid, @Query("deptNumber") String deptNumber, @Query("timestamp") long timestamp);

    /**
     * The uids go as one query string. The Cache-Control header allows a cached response up to
     * 3600 seconds old to be reused.
     */
    @GET("organization/getEmps")
    @Headers("Cache-Control: public, max-age=3600 ,max-stale=3600")
    Observable<Result<List<OrganizationUser>>> getEmps(@Header("data_field") String header, @Query("targetUids") String targetUids);

    /**
     * 获取部门信息
     */
    @GET("organization/depts")
    Observable<Result<List<OrganizationDepart>>> getDepts(@Query("deptNumber") String deptNumber, @Query("timestamp") long timestamp);

    /**
     * 获取通讯录分组列表
     */
    @GET("contacts/groupList")
    Observable<Result<List<ContactGroup>>> customContactList(@Query("timestamp") long timestamp);

    /**
     * 获取通讯录分组成员列表
     */
    @GET("contacts/groupUserList")
    Observable<Result<List<OrganizationUser>>> contactUserList(@Query("groupId") int groupId, @Query("timestamp") long timestamp);

    /**
     * 初始化时获取部门信息
     */
    @GET("organization/deptsForInit")
    @Headers({"ignore: false"})
    Observable<Result<List<OrganizationDepart>>> deptsForInit(@Query("deptNumber") String deptNumber, @Query("appKey") String appKey, @Query("uid") String uid);

    /**
     * 获取部门下员工信息
     */
    @GET("organization/empsForInit")
    Observable<Result<List<OrganizationUser>>> empsForInit(@Header("data_field") String dataField, @Query("deptNumber") String target);

    /**
     * 更新备注和标签
     */
    @FormUrlEncoded
    @POST("contacts/updateMemo")
    Observable<Result> updateRemarks(@FieldMap Map<String, Object> keyValue);

    /**
     * Has no query parameters of its own, unlike the timestamped group list above.
     */
    @GET("contacts/listContactsGroupByUid")
    Observable<Result<List<ContactGroup>>> getListContactsGroupByUid();

    /**
     * Same endpoint and query parameter as userCount below; both send the departments as the depts
     * value.
     */
    @GET("organization/userCount")
    Observable<Result<Integer>> getDeptUserCount(@Query("depts") String target);

    /**
     * 获取部门成员数
     */
    @GET("organization/userCount")
    Observable<Result<Integer>> userCount(@Query("depts") String departments);

    /**
     * 获取个人名片信息
     */
    @GET("emp/getExtInfoV2")
    @Headers({"ignore: false"})
    Call<Result<EmpExtInfo>> getPersonalExtInfo(@Query("appKey") String appKey, @Query("uidToGet") String uid);

    /**
     * Observable form of getPersonalExtInfo, with the same endpoint, headers and parameters.
     */
    @GET("emp/getExtInfoV2")
    @Headers({"ignore: false"})
    Observable<Result<EmpExtInfo>> getPersonalExtInfoObservable(@Query("appKey") String appKey, @Query("uidToGet") String uid);

    @Headers({"ignore: false"})
    @Streaming
    @GET
    Call<ResponseBody> getFromUrl(@Url String url);

}
