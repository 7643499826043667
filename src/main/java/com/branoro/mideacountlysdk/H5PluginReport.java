/*
 * Passes analytics actions from a web page to the shared Countly instance. It reads the first JSON
 * object in the arguments. "crashLog" forwards that object's error text as a crash report. The
 * other actions need both a page name and a button name and are sent to the Countly method of the
 * same name. Any other action name is ignored.
 */
package com.branoro.mideacountlysdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5数据上报接口
 */

public class H5PluginReport {
    /*
    {
    "page_name":"activity_registered",  --------String
    "button_link_name":"注册|右箭头",  --------String
    "action_erro_describe":"invoke some thing"  --------String
    }

    action 对应关系
    crashLog    ---> action_erro_describe 错误/异常信息
    onClick （点击事件）
    onLongClick （长点）
    slidingLeft （向左滑动）
    slidingRight  （向右滑动）
    customEvent  (自定义事件)

     */

    public static void execute(String action, JSONArray args) {
        String page_name ="";
        String button_link_name="";

        JSONObject dataObj=null;
        try {
           // Throws when index 0 is missing or is not an object; the catch leaves dataObj null, so
           // the method returns.
           dataObj = args.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataObj == null) {
            return;
        }

        if(action.equals("crashLog")){
            // optString returns an empty string for a missing key, so no crash report is sent
            // without a description.
            String action_erro_describe=dataObj.optString("action_erro_describe");
            if (!TextUtils.isEmpty(action_erro_describe)) {
                Countly.sharedInstance().crashReport(action_erro_describe);
            }
            return;
        }else
        {
            page_name=dataObj.optString("page_name");
            button_link_name=dataObj.optString("button_link_name");
            // Both names are required; if either is missing, nothing is reported for any action.
            if (TextUtils.isEmpty(page_name)||TextUtils.isEmpty(button_link_name)) {
                return;
            }
        }

        // Names are matched exactly and case-sensitively.
        if(action.equals("onClick")){
            Countly.sharedInstance().onClick(page_name,button_link_name);
        }else if(action.equals("onLongClick")){
            Countly.sharedInstance().onLongClick(page_name,button_link_name);
        }else if(action.equals("slidingLeft")){
            Countly.sharedInstance().slidingLeft(page_name,button_link_name);
        }else if(action.equals("slidingRight")){
            Countly.sharedInstance().slidingRight(page_name,button_link_name);
        }else if(action.equals("customEvent")){
            Countly.sharedInstance().customEvent(page_name,button_link_name);
        }

    }



}
