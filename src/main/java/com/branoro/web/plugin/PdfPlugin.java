/*
 * Opens documents in native activities at JavaScript's request. "showPdf" starts a PDF display
 * activity. It passes either the whole argument array as JSON text or only the "url" of each
 * element. "showTxt" starts a text display activity for a result, and a cancelled result is
 * reported as an error through the stored callback. All other actions are passed to the parent
 * plugin class.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.branoro.common.sdk.log.MLog;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfPlugin extends MideaUserPlugin {

    /**
     * Request code that links the text activity's result to onActivityResult.
     */
    static final int QRC = 1025;
    /**
     * Overwritten on every execute call, so onActivityResult reports to the callback of the latest
     * call of any action.
     */
    CallbackContext mCallbackContext;
    private static final int MAX_PAGE_SIZE = 500;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.mCallbackContext = callbackContext;
        boolean isHandle = true;
        if (action.equals("showPdf")) {
            if (args != null) {

                String pdfs = args.toString();
                // This is a plain substring test over the whole serialized array, ignoring case.
                // For example, [{"Title":"a","URL":"b"}] matches, and so does any key or value
                // that contains both words.
                if (pdfs.toLowerCase().contains("title") && pdfs.toLowerCase().contains("url")) {
                    // 支持格式:[{"title":"abc","url":"http://aaaa/"},{}...]
                    Intent intent = new Intent();
                    // Explicit component by class name inside this app.
                    ComponentName componentName = new ComponentName(this.cordova.getActivity(), "com.branoro.activity.PdfDisplayActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("pdfs_json", pdfs);
                    this.cordova.getActivity().startActivity(intent);
                } else {
                    try {
                        ArrayList<String> pdfUrls = new ArrayList<>(args.length());
                        // At most MAX_PAGE_SIZE URLs are taken. Any further elements are dropped.
                        for (int i = 0; i < args.length() && i < MAX_PAGE_SIZE; i++) {
                            // A non-object element throws JSONException, which is reported below.
                            // A missing "url" adds "".
                            String pdfurl = args.getJSONObject(i).optString("url");
                            pdfUrls.add(pdfurl);
                        }

                        Intent intent = new Intent();
                        ComponentName componentName = new ComponentName(this.cordova.getActivity(), "com.branoro.activity.PdfDisplayActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("pdfs", pdfUrls);
                        this.cordova.getActivity().startActivity(intent);
                    } catch (Exception e) {
                        MLog.e(e);
                        JSONObject result = new JSONObject();
                        result.put("result", false);
                        // The exception object itself is stored as the "msg" value.
                        result.put("msg", e);
                        callbackContext.error(result);
                    }
                }
            } else {
                // A null argument array leaves the action reported as not handled.
                isHandle = false;
            }
        } else if (action.equals("showTxt")) {
            if (args != null) {
                try {
                    // Only the first element is read. A missing or non-object element throws and
                    // is reported through the error callback.
                    JSONObject jsonObject = args.getJSONObject(0);

                    String txtUrl = jsonObject.optString("url");
                    String txtTitle = jsonObject.optString("title");
                    String txtIdentifier = jsonObject.optString("identifier");
                    // Routes the text activity's result to this plugin so that a cancellation can
                    // be reported.
                    this.cordova.setActivityResultCallback(this);
                    Intent intent = new Intent(cordova.getActivity().getPackageName() + ".TxtDisplayActivity");
                    intent.putExtra("txt_identifier", txtIdentifier);
                    intent.putExtra("txt_title", txtTitle);
                    intent.putExtra("txt_url", txtUrl);
                    this.cordova.startActivityForResult(this, intent, QRC);
                } catch (Exception e) {
                    JSONObject result = new JSONObject();
                    result.put("result", false);
                    result.put("msg", e);
                    callbackContext.error(result);
                }
            }
            isHandle = super.execute(action, args, callbackContext);
        } else {
            isHandle = super.execute(action, args, callbackContext);
        }

        return isHandle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a cancelled text activity is reported. Other results send nothing from here.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == QRC) {
            if (mCallbackContext != null)
                mCallbackContext.error("打开失败");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
