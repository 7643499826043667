/*
 * Loads a code-to-value table of server settings from the muc-api endpoint and keeps it in memory,
 * in stored config and, for file servers, in a set of known addresses. storeMucServersFromApi
 * first restores the saved table and then replaces it when the network result arrives. Both paths
 * end in onMucSuccess, which sets hasInit and posts a sticky event. getValueUrl reads a url from
 * the cached table, while isVaild and putFileServerToMessage use the file server set to check and
 * fill the server field of file message bodies.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.event.MucServerListOkEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.map.sdk.rest.interceptor.MamLanguageInterceptor;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.rest.MucServerClient;
import com.branoro.rest.result.MucServerResult;

import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <说明> 提供muc-server相关的数据准备
 *
 */
public class MucServerListBean {

    public static final String KEY_TALK_BAR = "talkbar_api_host";//talkbar请求的api域名
    public static final String KEY_WEATHER = "weather_api_host";//获取天气的api域名
    public static final String KEY_SIGE = "sige_api";
    public static final String KEY_WORKER_APPKEY = "worker_appkey";

    /**
     * File server addresses gathered from file_server entries. It is synchronized because the
     * fetch callback adds to it on an io thread. Entries are only added by the fetch and removed
     * by clearFileServerStore.
     */
    private static Set<String> fileServers = Collections.synchronizedSet(new HashSet<>());
    /**
     * The table is replaced as a whole map and marked volatile, so readers see either the old
     * table or a complete new one. It stays null until a saved copy or a successful fetch fills
     * it.
     */
    private static volatile Map<String, String> serverCache = null;
    public static boolean hasInit = false;

    /**
     * Restoring first gives callers the saved table at once; the fetch then runs on an io thread.
     * Failures and reports are ignored, so on error the restored table, if any, stays in place.
     */
    public static void storeMucServersFromApi() {
        restoreFromLocal();
        provideRetrofit(ConnectApplication.getAppContext()).create(MucServerClient.class).getServers()
                .subscribeOn(Schedulers.io())
                .subscribe(new McObserver<Result<List<MucServerResult>>>(ConnectApplication.getAppContext()) {
                    @Override
                    public void onSuccess(Result<List<MucServerResult>> mucServerResultResult) throws Exception {
                        // A result not flagged as success is ignored, and the previous table is
                        // kept.
                        if (mucServerResultResult.isSuccess()) {
                            Map<String, String> newCache = new HashMap<>();
                            for (MucServerResult item : mucServerResultResult.getData()) {
                                newCache.put(item.getCode(), item.getValue());
                                // The deserializer keeps value as JSON text, so a file_server
                                // value may be one object or an array of objects, each with a url.
                                // Any other shape is skipped.
                                if ("file_server".equals(item.getCode())) {
                                    String json = item.getValue();
                                    if (!TextUtils.isEmpty(json)) {
                                        if ((json.trim()).startsWith("[")) {
                                            // Malformed JSON throws here, before serverCache is
                                            // assigned, so the table is then neither swapped nor
                                            // saved.
                                            JSONArray array = new JSONArray(json);
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object = array.getJSONObject(i);
                                                String url = object.optString("url");
                                                addFileServer(url);
                                            }
                                        } else if ((json.trim()).startsWith("{")) {
                                            JSONObject object = new JSONObject(json);
                                            String url = object.optString("url");
                                            addFileServer(url);
                                        }
                                    }
                                }
                            }
                            // The map is assigned only after the loop, so readers keep the old
                            // table until this one is complete.
                            serverCache = newCache;
                            ConfigBean.getInstance().config("sys_muc_servers", new Gson().toJson(serverCache));
                            onMucSuccess();
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    private static void restoreFromLocal() {
        String json = ConfigBean.getInstance().get("sys_muc_servers");
        // Only an empty cache is filled, so a table already fetched in this process is not
        // overwritten by the saved one. The file server set is not rebuilt from the saved table.
        if(!TextUtils.isEmpty(json)&&serverCache==null){
            serverCache=new Gson().fromJson(json,Map.class);
            onMucSuccess();
        }
    }

    private static void onMucSuccess(){
        hasInit = true;
        EventBus.getDefault().postSticky(new MucServerListOkEvent());
    }

    private static void addFileServer(String url) {
        // Empty urls and any url containing localhost are dropped, and the set ignores duplicates.
        if (!TextUtils.isEmpty(url) && !url.contains("localhost"))
            fileServers.add(url);
    }

    /**
     * 判断接收到的文件消息，是否有需要补充上的文件服务器地址
     */
    public static boolean isVaild(IMMessage imMessage) {
        // Returns false only when file servers are known, the body contains taskId, and either its
        // server field is outside the set or the body is not a JSON object. Example: with the set
        // holding a:1, the body {"taskId":7,"server":"b:2"} gives false. The same body with server
        // a:1, or with no server field, gives true.
        boolean result = true;
        String body = imMessage.getBody();
        if (fileServers.isEmpty() || TextUtils.isEmpty(body)) return true;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject object = new JSONObject(body);
                String server = object.optString("server");
                if (TextUtils.isEmpty(server))
                    return true;
                if (fileServers.contains(server)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (body.contains("taskId")) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 附加文件服务器
     */
    public static void putFileServerToMessage(IMMessage imMessage) {
        String body = imMessage.getBody();
        // Only bodies containing taskId are changed. The server field is set to host:port from the
        // IM client's builder and replaces any server already there; on a parse error the body is
        // left unchanged.
        if (body.contains("taskId")) {
            try {
                String server = MIMClient.getInstance().getBuilder().fileServer;
                int port = MIMClient.getInstance().getBuilder().filePort;
                JSONObject object = new JSONObject(body);
                object.put("server", server + ":" + port);
                imMessage.setBody(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearFileServerStore() {
        fileServers.clear();
    }

    /**
     * A new OkHttp client and Retrofit instance are built on every call. The logging interceptor
     * records full request and response bodies.
     */
    public static Retrofit provideRetrofit(Context context) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(new MamLanguageInterceptor());
        OkHttpClient okHttpClient = httpBuilder.build();
        String sService = context.getString(com.branoro.connect.R.string.setting_muc_host);
        String baseUrl = sService + "/muc-api/";
        //针对文件服务器的配置
        Gson gson = new GsonBuilder().registerTypeAdapter(MucServerResult.class, new FileServerResultJsonDeserializer()).create();
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Returns the url field of the JSON object stored under key, or an empty string if that object
     * has no url. Returns null when the cache is empty, the key is absent, or the value is not a
     * JSON object.
     */
    public static String getValueUrl(String key) {
        if (serverCache != null && serverCache.get(key) != null) {
            try {
                String json = serverCache.get(key);
                JSONObject object = new JSONObject(json);
                return object.optString("url");
            } catch (Exception e) {

            }
        }
        return null;

    }

    /**
     * Keeps code as a string and value as its JSON text. A string value keeps its quotes, and an
     * object or array becomes its serialized form, which is what the file_server and getValueUrl
     * parsing read.
     */
    public static class FileServerResultJsonDeserializer implements JsonDeserializer<MucServerResult>, Serializable {
        @Override
        public MucServerResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext contex) throws JsonParseException {
            JsonObject jobject = json.getAsJsonObject();
            // A missing code throws, which fails the parse of the whole response.
            String code = jobject.get("code").getAsString();
            String value = null;
            try {
                // If value is missing, get returns null and the call throws; the entry is then
                // kept with a null value.
                value = jobject.get("value").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MucServerResult entity = new MucServerResult();
            entity.setCode(code);
            entity.setValue(value);
            return entity;
        }
    }
}
