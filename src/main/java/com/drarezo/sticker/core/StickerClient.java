/*
 * Declares the sticker service's HTTP endpoints as a Retrofit interface, resolved against the base
 * URL set in StickerSDK; the list calls return RxJava Observables, while the image downloads
 * return raw Calls.
 */
package com.drarezo.sticker.core;

import com.drarezo.http.result.Result;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 网络请求如下
 */
public interface StickerClient {
    /**
     * 获取当前应用下所有表情包
     */
    @GET("emoticon/packageList")
    Observable<Result<List<StickerPackage>>> getPackageList(@Query("appKey") String appKey);

    /**
     * 获取该表情包下所有表情。
     */
    @GET("emoticon/showEmoticonList")
    Observable<Result<List<Sticker>>> showEmoticonList(@Query("id") int id);

    /**
     * 获取大表情图片。
     */
    @Streaming
    @GET("emoticon/showBigpicByEmotId")
    Call<ResponseBody> showBigpicByEmotId(@Query("id") int id);

    @Streaming
    @GET
    Call<ResponseBody> getFromUrl(@Url String url);

}
