package com.branoro.rest;

import com.drarezo.http.result.Result;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The user's favourite messages on the MAM server (MapSDK.provideRetrofit).
 */
public interface RxFavouriteClient {

    /** Fields of MyFavoritesAddRequest.toFiledMap(). */
    @FormUrlEncoded
    @POST("im/favorite/add")
    Observable<Result> myFavoritesAdd(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("im/favorite/delete")
    Observable<Result> myFavoritesDel(@Field("id") String id);

    /** The user's favourites, newest first. */
    @GET("im/favorite/list")
    Observable<Result<List<MyFavoriteItem>>> myFavoritesList();

    /** One favourite: its id, who wrote the message, where and when it was kept, and the message. */
    class MyFavoriteItem {
        public String id;
        public String user_id;
        public String user_name;
        public String source_name;
        public String favorite_type;
        public long create_time;
        public com.branoro.map.sdk.model.MyFavoriteInfo content;
    }
}
