/*
 * Holds state that the plugin layer shares between calls, plus a few helpers. A lazily created
 * instance keeps the current extras as a JSONObject, set from a URL query, a map or a JSON string,
 * and getExtra wraps them in a result object. shakeStart and shakeStop manage a shake detector
 * with a sound on the main thread. getScanLoginUrl appends the current user's id, name and SSO
 * token to a URL, and the remaining fields are plain holders that callers set and read.
 */
package com.branoro.map.sdk.bean;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.map.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.commonui.widget.ShakeDetector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginBean extends BaseBean {

    /**
     * Last extras set by any setter or getExtra overload; each call replaces it, and getExtra
     * hands it back.
     */
    private JSONObject mExtras;
    private String openIdentifier;
    private VersionInfo mNewVersionInfo;//发现新版本信息
    private String mScanExtras; //扫描二维码，需要保存的参数

    private static PluginBean instance;
    /**
     * Time in ms of the last accepted shake; it is kept across shakeStart sessions, so throttling
     * carries over a restart.
     */
    private Long mShakeStart;
    private ShakeDetector mShakeDetector;
    private MediaPlayer mMediaPlayer;

    private PluginBean(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one instance bound to the application context; later context arguments are
     * ignored.
     */
    public static PluginBean getInstance(Context context) {
        if (instance == null) {
            instance = new PluginBean(context.getApplicationContext());
            instance.init();
        }
        return instance;
    }

    private void init() {
        afterInject();

    }

    @Override
    protected void afterInject() {
        super.afterInject();
    }


    public JSONObject getUrlExtras(String url) {
        // Replaces the extras with the URL's query parameters as strings; a URL with no query
        // gives an empty object.
        mExtras = new JSONObject(getQueryParam(url));
        return mExtras;
    }

    public JSONObject createExtra(Map<String, String> map) {
        mExtras = new JSONObject(map);
        return mExtras;
    }
    public void setExtras(JSONObject extras){
        mExtras = extras;
    }
    public void setExtrasStr(String extras){
        // Null or empty strings leave the current extras unchanged, and so does invalid JSON,
        // whose error is only printed.
        if (!TextUtils.isEmpty(extras)) {
            try {
                mExtras = new JSONObject(extras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public static Map<String, String> getQueryParam(String url) {
        String strUrlParam;
        Map<String, String> mapRequest = new HashMap<>();
        strUrlParam = truncateUrlPage(url);
        if (TextUtils.isEmpty(strUrlParam)) {
            return mapRequest;
        }
        String[] arrSplit = strUrlParam.split("[&]");
        for (String split : arrSplit) {
            String[] arrSplitEqual;
            arrSplitEqual = split.split("[=]", 2);
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                if (!arrSplitEqual[0].isEmpty()) {
                    //只有参数没有值，值为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Trims the URL and returns the text between its first and second ?, e.g. u?a=1?b=2 gives a=1;
     * a URL without ?, or with nothing after it such as u?, gives null.
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        strURL = strURL.trim();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 返回外部Params
     *
     * @param context
     * @param args
     * @param params
     * @throws JSONException
     */
    public JSONObject getExtra(Context context, JSONArray args, Map<String, String> params) throws JSONException {
        // Overwrites the stored extras with params before building the result.
        mExtras = new JSONObject(params);
        return getExtra(context,args);
    }

    /**
     * Success needs a non-empty first element in args and stored extras. optString gives an empty
     * string for a missing element, so null or empty args fail. The result always has result, msg
     * and widgetId, and has extra only on success.
     */
    public JSONObject getExtra(Context context, JSONArray args) throws JSONException {
        JSONObject resultParam = new JSONObject();
        String widgetId = "";

        boolean isOk = false;
        if (args != null) {
            widgetId = args.optString(0);
            if(!TextUtils.isEmpty(widgetId)){
                if(mExtras != null){
                    isOk = true;
                }
            }
        }

        if (isOk) {
            String msg = context.getString(R.string.tips_plugin_get_extra_success);
            resultParam.put("result", true);
            resultParam.put("msg", msg);
            resultParam.put("widgetId", widgetId);
            resultParam.put("extra", mExtras);

        } else {
            String msg = context.getString(R.string.tips_plugin_get_extra_failed);
            resultParam.put("result", false);
            resultParam.put("msg", msg);
            resultParam.put("widgetId", widgetId);
        }
        return resultParam;
    }

    public void shakeStart(final ShakeCallBack callBack) {

        // Runs on the main thread, at once if already there; any earlier detector and player are
        // released first, so only one session is active.
        uiThread(new Runnable() {
            @Override
            public void run() {

                shakeStop();

                Context context = MapSDK.getContext();
                // Plays at the music stream's current level, given as a fraction from 0 to 1.
                float volume = getVolume();
                final MediaPlayer mediaPlayer = MediaPlayer.create(
                        context, R.raw.shake_sound_male);
                mMediaPlayer = mediaPlayer;
                mediaPlayer.setVolume(volume, volume);// 设置音量

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //播放完
                    }
                });

                mShakeDetector = new ShakeDetector(context);
                mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

                    @Override
                    public void OnShake() {
                        try {

                            // A shake is ignored while the sound is still playing and is accepted
                            // at most once per 1500 ms. For shakes at 0, 800 and 1600 ms with the
                            // sound finished, the first and third fire.
                            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {

                                // A callback that arrives after shakeStop finds the detector
                                // cleared and does nothing.
                                if (mShakeDetector != null) {

                                    if (mShakeStart == null
                                            || (System.currentTimeMillis() - mShakeStart) >= 1500) {
                                        mShakeStart = System.currentTimeMillis();
                                        MLog.d("shake success, play sound, callback");
                                        if (mediaPlayer != null) {
                                            mediaPlayer.start();// 开始播放
                                        }
                                        if (callBack != null) {
                                            callBack.OnShake();
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }
                });

                mShakeDetector.start();

            }
        }, true);


    }

    public void shakeStop() {
        // Releases on the main thread, at once if already there.
        uiThread(new Runnable() {
            @Override
            public void run() {
                releaseShake();
            }
        }, true);


    }

    private float getVolume() {
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // E.g. level 7 of a 15-step maximum gives about 0.47.
        return streamVolumeCurrent / streamVolumeMax;

    }

    /**
     * Stops and destroys the detector, releases the player, and clears both fields so a later
     * shakeStart begins from nothing.
     */
    private void releaseShake() {
        if (mShakeDetector != null) {
            mShakeDetector.stop();
            mShakeDetector.destroy();
            mShakeDetector = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public String getOpenIdentifier() {
        return openIdentifier;
    }

    public void setOpenIdentifier(String openIdentifier) {
        this.openIdentifier = openIdentifier;
    }

    public String getScanExtras() {
        return mScanExtras;
    }

    public void setScanExtras(String extras) {
        this.mScanExtras = extras;
    }

    public String getScanLoginUrl(String url) {

        // If building the URL throws, the catch logs it and the original URL is returned.
        try {
            if (!TextUtils.isEmpty(url)) {
                MapUserInfo currentUser = MapSDK.getCurrentUser();
                // Uses & when the URL already has a ? and ? otherwise; the values are appended
                // exactly as the SDK returns them.
                if (url.contains("?")) {
                    url = url + "&uid-mip=" + currentUser.getUid() + "&cn=" + currentUser.getName() + "&ssoToken="+MapSDK.getSsoToken();
                } else {
                    url = url + "?uid-mip=" + currentUser.getUid() + "&cn=" + currentUser.getName() + "&ssoToken="+MapSDK.getSsoToken();
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }

        return url;
    }

    public VersionInfo getNewVersionInfo() {
        return mNewVersionInfo;
    }

    public void setNewVersionInfo(VersionInfo versionInfo) {
        this.mNewVersionInfo = versionInfo;
    }

    public interface ShakeCallBack {

        void OnShake();
    }


}
