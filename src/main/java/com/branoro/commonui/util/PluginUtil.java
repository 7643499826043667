/*
 * Process-wide singleton holding state that plugins and host screens pass around: a JSON extras
 * object, user and service details, scan extras and login parameters. Extras are set from a URL
 * query, a map or a JSON string, and getExtra hands them back with a result flag and widget id.
 * shakeStart links a ShakeDetector to a sound and a callback throttled to once per 1.5 seconds,
 * and releaseShake tears both down. saveImageToGallery downloads an image on a background thread,
 * writes it as a JPEG and adds it to the system gallery.
 */
package com.branoro.commonui.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.branoro.commonui.R;
import com.branoro.commonui.widget.ShakeDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

public class PluginUtil {

    /**
     * Created on the first getInstance call; the Context passed then is kept for every later call
     * and is used by getVolume.
     */
    private static PluginUtil pluginUtil;
    /**
     * Holds the last extras set by getUrlExtras, createExtra, getExtra with a map, setExtras or
     * setExtrasStr; each call replaces the previous value.
     */
    private JSONObject mExtras;
    private ShakeDetector mShakeDetector;
    private MediaPlayer mMediaPlayer;
    /**
     * Time in ms of the last accepted shake, used for the 1500 ms throttle; releaseShake does not
     * reset it, so the throttle carries across restarts.
     */
    private Long mShakeStart;
    private Context context;
    private Map<String, String> mUserMap;
    private String mServiceName;
    private String openIdentifier;
    private String mScanExtras;
    private String uid;
    private String cn;
    private String ssoToken;


    private PluginUtil(Context context) {
        this.context = context;
    }

    public static PluginUtil getInstance(Context context) {
        if (pluginUtil == null) {
            pluginUtil = new PluginUtil(context);
        }
        return pluginUtil;
    }

    public JSONObject getUrlExtras(String url) {
        //解析URL上面的Extra
        mExtras = new JSONObject(getQueryParam(url));
        return mExtras;
    }

    public JSONObject createExtra(Map<String, String> map) {
        mExtras = new JSONObject(map);
        return mExtras;
    }

    /**
     * Splits the query on '&', then splits each pair at its first '=' only, so a=b=c maps a to
     * "b=c". A key without '=' maps to "", empty segments from "&&" are skipped, a repeated key
     * keeps its last value, and values are not URL-decoded.
     */
    private static Map<String, String> getQueryParam(String URL) {
        Map<String, String> mapRequest = new HashMap<>();

        String strUrlParam = truncateUrlPage(URL);
        if (TextUtils.isEmpty(strUrlParam)) {
            return mapRequest;
        }
        // 每个键值为一组
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]", 2);
            // 解析出键值
            if (arrSplitEqual.length > 1) {
                // 正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else if (!"".equals(arrSplitEqual[0])) {
                // 只有参数没有值，值记为空串
                mapRequest.put(arrSplitEqual[0], "");
            }
        }
        return mapRequest;
    }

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

    public JSONObject getExtra(Context context, JSONArray args, Map<String, String> map) throws JSONException {
        mExtras = new JSONObject(map);
        return getExtra(context, args);
    }

    public JSONObject getExtras() {
        return mExtras;
    }

    /**
     * Success needs a non-empty first argument and non-null extras; e.g. ["w1"] gives result true,
     * widgetId "w1" and the extras under "extra". Otherwise widgetId is the first argument or ""
     * and no extra key is added.
     */
    public JSONObject getExtra(Context context, JSONArray args) throws JSONException {
        JSONObject o = new JSONObject();
        String id = "";
        if (args != null) {
            id = args.optString(0);
            if (!TextUtils.isEmpty(id) && mExtras != null) {
                o.put("result", true);
                o.put("msg", "Get extra success");
                o.put("widgetId", id);
                o.put("extra", mExtras);
                return o;
            }
        }
        o.put("result", false);
        o.put("msg", "Get extra failed");
        o.put("widgetId", id);
        return o;
    }

    public void setExtras(JSONObject extras) {
        mExtras = extras;
    }

    /**
     * 设置 extras，该方法一般在插件层调用
     *
     * @param extras extras字符串
     */
    public void setExtrasStr(String extras) {
        // Empty input leaves the current extras in place, and malformed JSON is logged and also
        // leaves them unchanged.
        if (!TextUtils.isEmpty(extras)) {
            try {
                mExtras = new JSONObject(extras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to a Handler on the calling thread's Looper, so the caller must be on a thread that
     * has one, such as the main thread.
     */
    public void shakeStart(final Activity activity, final ShakeCallBack callBack) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clears any detector and player left from an earlier start, so repeated calls
                // keep a single pair.
                releaseShake();
                // Volume is the music stream level as a fraction, e.g. 9 of 15 gives 0.6 for both
                // channels.
                float volume = getVolume();
                final MediaPlayer mediaPlayer = MediaPlayer.create(activity, R.raw.shake_sound_male);
                mMediaPlayer = mediaPlayer;
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                mShakeDetector = new ShakeDetector(activity);
                mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void OnShake() {
                        try {
                            // Shakes while the sound is still playing are ignored.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            } else {
                                // When the activity is gone or finishing, the listener tears
                                // itself down instead of playing.
                                if (activity == null || activity.isFinishing()) {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                    }
                                    releaseShake();
                                    return;
                                }
                                // Accepts a shake only if 1500 ms have passed since the last
                                // accepted one; e.g. shakes at 0, 1000 and 1600 ms fire at 0 and
                                // 1600.
                                if (mShakeDetector != null && (mShakeStart == null || (System.currentTimeMillis() - mShakeStart) >= 1500)) {
                                    mShakeStart = System.currentTimeMillis();
                                    if (mediaPlayer != null) {
                                        mediaPlayer.start();
                                    }
                                    if (callBack != null) {
                                        callBack.OnShake();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mShakeDetector.start();
            }
        });
    }

    /**
     * Posted the same way as shakeStart, so a stop issued after a start from the same thread runs
     * after that start.
     */
    public void shakeStop() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseShake();
            }
        });
    }

    private float getVolume() {
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volume / maxVolume;
    }


    /**
     * Stops, then destroys, the detector before dropping it; both fields are nulled, so a second
     * call does nothing.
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


    public interface ShakeCallBack {
        void OnShake();
    }

    public Map<String, String> getUserMap() {
        return mUserMap;
    }

    public void setUserMap(Map<String, String> userMap) {
        this.mUserMap = userMap;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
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

    public void setScanExtras(String scanExtras) {
        mScanExtras = scanExtras;
    }

    /**
     * Appends uid, cn and ssoToken with a leading '&', so urlStr should already hold a query.
     * Unset fields appear as the text "null", and values are not URL-encoded. Null or empty input
     * is returned as is.
     */
    public String getScanLoginUrl(String urlStr) {
        try {
            if (!TextUtils.isEmpty(urlStr)) {
                urlStr += "&uid-mip=" + uid + "&cn=" + cn + "&ssoToken=" + ssoToken;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlStr;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    /**
     * 保存图片到相册
     */

    public void saveImageToGallery(final Context context, final String url, final SaveGalleryCallback callback) {
        // Runs on its own thread because Glide's submit().get() blocks until the bitmap is loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .submit(SIZE_ORIGINAL, SIZE_ORIGINAL)
                            .get();

                    // The folder sits at the external storage root and is created if missing;
                    // mkdir creates only that last level.
                    File appDir = new File(Environment.getExternalStorageDirectory(), "MideaDownload");
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }

                    // 保存图片
                    String fileName = "common_" + System.currentTimeMillis() + ".jpg";
                    File file = new File(appDir, fileName);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // 这里的压缩，压缩完之后 bitmap 把字节数保存到 fos，而不是把原来的 bitmap 过压缩
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }

                    // 把文件插入到系统图库
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, "Download from " + url);
                    // 通知图库更新
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The callback runs on this background thread after both success and failure,
                    // so it cannot tell which happened and must switch threads before touching
                    // views.
                    if (callback != null)
                        callback.onResult();
                }
            }
        }).start();
    }

    public interface SaveGalleryCallback {
        void onResult();
    }

}
