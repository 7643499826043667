package com.branoro.rest.request;

import com.google.gson.Gson;
import com.branoro.map.sdk.model.MyFavoriteInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The form of a new favourite: the message's author, its mid and "type_subType", the group it
 * came from, and the message itself as JSON.
 */
public class MyFavoritesAddRequest {
    private String user_id;
    private String user_name;
    private String mid;
    private String favorite_type;
    private String source_name;
    private MyFavoriteInfo content;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setFavorite_type(String favorite_type) {
        this.favorite_type = favorite_type;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setContent(MyFavoriteInfo content) {
        this.content = content;
    }

    /** The set fields as form fields; unset ones are left out. */
    public Map<String, String> toFiledMap() {
        Map<String, String> map = new HashMap<>();
        put(map, "user_id", user_id);
        put(map, "user_name", user_name);
        put(map, "mid", mid);
        put(map, "favorite_type", favorite_type);
        put(map, "source_name", source_name);
        put(map, "content", content == null ? null : new Gson().toJson(content));
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
