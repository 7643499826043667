package com.branoro.luckymoney.rest;

import com.branoro.luckymoney.model.LMBase;
import com.branoro.luckymoney.model.LMRedEnvelopeInfo;
import com.branoro.luckymoney.model.LMSplitRedEnvelopeInfo;
import com.branoro.luckymoney.model.LMSplitResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The lucky-money server, relative to LMSDK.getLmUrl(). The old API's parameter maps are signed
 * (LMBean.createTreeMap); the new API (redpack/...) sends the user and device fields.
 */
public interface LMRxRestClient {

    @FormUrlEncoded
    @POST("redpack/rob")
    Observable<LMBase> redpackRob(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("redpack/split")
    Observable<LMSplitResult> redpackSplit(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("redEnvelope/rob")
    Observable<LMBase> robRedEnvelope(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("redEnvelope/split")
    Observable<LMSplitRedEnvelopeInfo> splitRedEnvelope(@FieldMap Map<String, String> params);

    /** The envelope and its opened shares (GetRedEnvelopeRequest). */
    @FormUrlEncoded
    @POST("redEnvelope/get")
    Observable<LMRedEnvelopeInfo> getRedEnvelope(@FieldMap Map<String, String> params);

    /** The note the user leaves on the share they opened (jid, rid, message). */
    @FormUrlEncoded
    @POST("redEnvelope/message")
    Observable<LMBase> leaveMessage(@FieldMap Map<String, String> params);
}
