/*
 * Bridges two page actions to native course screens. "courseDownLoad" parses the first argument as
 * JSON into a CourseInfo and opens the download screen. A shown flag on the shared DownloadBean
 * keeps repeated calls from stacking screens. "coursePlayerOnline" opens one file and prefers a
 * stored local copy over the remote url: video and audio go to the player, and anything else opens
 * as a web page.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.course.bean.DownloadBean;
import com.branoro.course.model.CourseInfo;
import com.branoro.course.ui.DownloadActivity;
import com.branoro.course.ui.VideoPlayActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaCoursePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        Activity activity = cordova.getActivity();
        DownloadBean downloadBean = DownloadBean.getInstance(activity);
        // Other action names match no case, yet execute still returns true, so every action counts
        // as handled and gets no callback.
        switch (action) {
            case "courseDownLoad":
                // The flag is set before the activity starts, and this method never clears it, so
                // while it stays true later calls open nothing.
                if (!downloadBean.isDownloadActivityShown()) {
                    downloadBean.setDownloadActivityShown(true);
                    CourseInfo courseInfo = new Gson().fromJson(data.optString(0), CourseInfo.class);
                    Intent intent = new Intent(activity, DownloadActivity.class);
                    intent.putExtra("courseInfo", courseInfo);
                    activity.startActivity(intent);
                }
                break;
            case "coursePlayerOnline":
                try {
                    JSONObject params = data.getJSONObject(0);
                    String fileId = params.optString("fileID");
                    String url = params.optString("url");
                    String fileType = params.optString("type");
                    String topic = params.optString("filename");
                    // Lower-casing makes the match case-insensitive: "Video/MP4" becomes
                    // "video/mp4" and contains "video". A missing type becomes "" and takes the
                    // web branch.
                    fileType = (!TextUtils.isEmpty(fileType)) ? fileType.toLowerCase() : "";
                    if (fileType.contains("video") || fileType.contains("audio")) {
                        Intent intent = new Intent(activity, VideoPlayActivity.class);
                        // exitCourseFile decides whether the stored file path replaces the network
                        // url.
                        intent.putExtra(VideoPlayActivity.EXTRA_URL, (downloadBean.exitCourseFile(fileId)) ? downloadBean.getFilePath(fileId) : url);
                        intent.putExtra(VideoPlayActivity.EXTRA_TOPIC, topic);
                        activity.startActivity(intent);
                    } else {
                        String localUrl = downloadBean.getLocalUrl(fileId);
                        WebHelper.intent(activity).from(From.WEB).title(topic).url(!TextUtils.isEmpty(localUrl) ? localUrl : url).start();
                    }
                } catch (Exception e) {
                    // Errors such as a first argument that is not an object are only logged, and
                    // the page gets no callback.
                    MLog.e(e.getMessage());
                }
                break;
        }
        return true;
    }
}
