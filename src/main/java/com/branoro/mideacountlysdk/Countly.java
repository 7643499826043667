/*
 * Collects analytics events from the host app and turns each into a JSON object built from
 * DeviceInfo data plus the current user, app key and location. Each object is URL-encoded into a
 * form body "msgJson=...&topic=..." and handed to tick, which queues a CountlySender on one
 * background thread. The topic depends on the kind of event: app_base_action, user_action,
 * user_custom_action or erro_msg_report. init must run first, because without a context no event
 * is built and without a server URL nothing is queued. User data set by initUser is attached to
 * later events and is cleared once a logout event has been built.
 */
package com.branoro.mideacountlysdk;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Countly {

    /**
     * Holder idiom: the class loader creates the single Countly instance on the first call to
     * sharedInstance, with no explicit locking.
     */
    private static class SingletonHolder {
        static final Countly instance = new Countly();
    }

    public static Countly sharedInstance() {
        return SingletonHolder.instance;
    }

    private Context context;
    private String serverUrl;
    private String appKey;
    private ExecutorService executor;
    private String hostIp;

    private String latitude;
    private String longitude;
    private CrashHandler crashHandler;

    //前台提供用户信息,后台使用
    private UserData userData;

    private CountlyStore countlyStore;//存储数据

    /**
     * Static and shared with CountlySender, which reads it to decide whether to log the server's
     * reply; setIsDebug writes it.
     */
    public static boolean isDebug = true;//true时输出调试日志
    private Countly() {

    }

    /**
     * Values are stored as given and can be replaced by calling init again; a null context makes
     * every event builder return early, and a null server URL makes tick drop the data.
     */
    public void init(Context context, String serverUrl, String appKey){
        this.context = context;
        this.serverUrl = serverUrl;
        this.appKey = appKey;
    }

    /**
     * 登陆成功
     */
    public void loginSuccess(){
        basicData(BasicDataType.LOGIN, ActionResult.SUCCESS);
    }

    /**
     * 登陆失败
     */
    public void loginFail(){
        basicData(BasicDataType.LOGIN, ActionResult.FAIL);
    }

    /**
     * 退出登陆
     */
    public void logout(){
        basicData(BasicDataType.LOGOUT, ActionResult.SUCCESS);
    }

    /**
     * 启动页
     */
    public void startUp(String splashListResult){
        // The splash result goes into the extra_data field; the no-argument overload passes null,
        // and org.json removes a key that is put with a null value, so extra_data is then left
        // out.
        basicData(BasicDataType.STARTUP, ActionResult.SUCCESS, splashListResult);
    }

    public void startUp(){
        basicData(BasicDataType.STARTUP, ActionResult.SUCCESS);
    }

    /**
     * 安装
     */
    public void install(){
        basicData(BasicDataType.INSTALL, ActionResult.SUCCESS);
    }

    /**
     * 置于后台
     */
    public void background(){
        basicData(BasicDataType.BACKGROUND, ActionResult.SUCCESS);
    }

    /**
     * onClick("I_am_tourist","classcode_hpsl");
     * @param pageName 页面名称
     * @param actionName 动作名称
     */
    public void onClick(String pageName, String actionName){
        behaviorData(ActionType.CLICK, pageName, actionName);
    }

    /**
     * onLongClick("I_am_tourist","classcode_hpsl");
     * @param pageName 页面名称
     * @param actionName 动作名称
     */
    public void onLongClick(String pageName, String actionName){
        behaviorData(ActionType.LONG_CLICK, pageName, actionName);
    }

    /**
     * customEvent("I_am_tourist","classcode_hpsl");
     * @param pageName 页面名称
     * @param actionName 动作名称
     */
    public void customEvent(String pageName, String actionName){
        behaviorData(ActionType.CUSTOM_EVENT, pageName, actionName);
    }

    /**
     * slidingLeft("I_am_tourist","classcode_hpsl");
     * @param pageName 页面名称
     * @param actionName 动作名称
     */
    public void slidingLeft(String pageName, String actionName){
        behaviorData(ActionType.SLIDING_LEFT, pageName, actionName);
    }

    /**
     * slidingRight("I_am_tourist","classcode_hpsl");
     * @param pageName 页面名称
     * @param actionName 动作名称
     */
    public void slidingRight(String pageName, String actionName){
        behaviorData(ActionType.SLIDING_RIGHT, pageName, actionName);
    }

    /**
     * @param actionType 定义埋点操作的类型,如点击、滑动、输入等
     * @param btnName 操作（动作）的名称
     * @param pageName 操作所在页面的名称
     * @param identifier 微应用唯一标识编号
     * @param widget_name 微应用的名称
     * @param widget_version 微应用的版本
     */
    public void h5Action(String actionType, String btnName, String pageName, String identifier, String widget_name, String widget_version){
        // The parameter order differs between the two methods (button name before page name here,
        // page name first in h5BehaviorData), so this call swaps them to line up; actionType is
        // sent as the raw string.
        h5BehaviorData(actionType, pageName, btnName, identifier, widget_name, widget_version);
    }

    /**
     * h5Action(extra1，extra2...);
     * @param extraJson h5传递过来的字符串json
     */
    public void h5Action(String extraJson){
        // Every key of the supplied JSON is copied on top of the base fields, so the caller
        // decides the whole event body.
        h5BehaviorData(extraJson);
    }

    public void webPluginExecute(String actionListResult, JSONArray actionListParams){
        H5PluginReport.execute(actionListResult, actionListParams);
    }

    private void basicData(BasicDataType basicDataType, ActionResult result) {
        basicData(basicDataType, result, null);
    }

    private void basicData(BasicDataType basicDataType, ActionResult result, String splashListResult){
        // Without a prior init the event is dropped without any log output.
        if (context !=null ){
            JSONObject basicDataJson = DeviceInfo.getBasicDataJson(context);
            try {
                UserData mUserData = getUserData();
                if (mUserData != null){
                    // Each user field is added only when it is non-null; user_name is put
                    // unchecked, and a null value simply leaves that key out.
                    if (mUserData.getUser_post() != null){
                        basicDataJson.put("user_post", mUserData.getUser_post());
                    }
                    if (mUserData.getUser_role() != null){
                        basicDataJson.put("user_role", mUserData.getUser_role());
                    }
                    if (mUserData.getUser_account() != null){
                        basicDataJson.put("user_account", mUserData.getUser_account());
                    }
                    if (mUserData.getUser_dept() != null){
                        basicDataJson.put("user_dept", mUserData.getUser_dept());
                    }
                    if (mUserData.getUser_deptNo() != null){
                        basicDataJson.put("user_dept_number", mUserData.getUser_deptNo());
                    }
                    basicDataJson.put("user_name", mUserData.getUser_cn());
                }

                // Each of the five BasicDataType constants maps to its lowercase name, for example
                // LOGOUT becomes "logout".
                String action_type = "";
                String action_result ="";

                if (basicDataType == BasicDataType.LOGIN)
                    action_type = "login";
                if (basicDataType ==BasicDataType.LOGOUT)
                    action_type = "logout";
                if (basicDataType ==BasicDataType.STARTUP)
                    action_type = "startup";
                if (basicDataType ==BasicDataType.INSTALL)
                    action_type = "install";
                if (basicDataType ==BasicDataType.BACKGROUND)
                    action_type = "background";
                basicDataJson.put("action_type",action_type);

                // The result is sent as a Chinese word for success or failure rather than as an
                // English token.
                if (result == ActionResult.SUCCESS)
                    action_result = "成功";
                if (result == ActionResult.FAIL)
                    action_result ="失败";
                basicDataJson.put("action_result",action_result);

                basicDataJson.put("app_key", appKey);
                // Location is included only when setLocation has supplied a non-empty value; an
                // empty string counts the same as null.
                if (latitude != null && latitude.length() > 0){
                    basicDataJson.put("location_gps_lat", latitude);
                }
                if (longitude != null && longitude.length() > 0){
                    basicDataJson.put("location_gps_long",longitude);
                }
                basicDataJson.put("extra_data", splashListResult);
            } catch (JSONException e) {
                // A JSON failure is only printed, and the event is still sent with whatever fields
                // were put before it.
                e.printStackTrace();
            }

            // The user is cleared only after the logout event already carries the user fields, so
            // the logout record still names who left, while later events carry no user.
            if (basicDataType == BasicDataType.LOGOUT)
                setUserData(null);

            if (isDebug)
                Log.d("USER_ACTION", "参数:" + basicDataJson.toString());
            // Encoding keeps the & and = characters inside the JSON from breaking the form body;
            // the one-argument URLEncoder.encode uses the platform default charset.
            String data = "msgJson="+ URLEncoder.encode(basicDataJson.toString()) + "&topic=app_base_action";
            tick(data);

        }
    }

    private void behaviorData(ActionType type, String pageName, String actionName){
        if (context != null){
            JSONObject behaviorDataJson = DeviceInfo.getBehaviorData(context);
            try {
                // CUSTOM_EVENT is reported with action_type "click"; what sets it apart is the
                // extra action_name field and the user_custom_action topic below.
                behaviorDataJson.put("action_type", getActionType(type, actionName));
                behaviorDataJson.put("button_link_name", actionName);
                behaviorDataJson.put("page_name", pageName);
                if (type == ActionType.CUSTOM_EVENT){
                    behaviorDataJson.put("action_name",actionName);
                }
                // Only the account is attached to behaviour events, not the other user fields.
                if (userData!=null)
                    behaviorDataJson.put("user_account", userData.getUser_account());
                behaviorDataJson.put("opt_system_type", "android");
                behaviorDataJson.put("app_key", appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isDebug)
                Log.d("USER_ACTION", "参数:" + behaviorDataJson.toString());

            String topic = "user_action";
            // Custom events go to their own topic; every other ActionType goes to user_action.
            if (type == ActionType.CUSTOM_EVENT)
                topic = "user_custom_action";
            String data = "msgJson="+ URLEncoder.encode(behaviorDataJson.toString()) + "&topic=" + topic;
            tick(data);
        }
    }

    private void h5BehaviorData(String type, String pageName, String btnName, String identifier,
                                String widget_name, String widget_version){
        if (context != null){
            JSONObject behaviorDataJson = DeviceInfo.getBehaviorData(context);
            try {
                behaviorDataJson.put("action_type", type);
                behaviorDataJson.put("button_link_name", btnName);
                behaviorDataJson.put("page_name", pageName);
                behaviorDataJson.put("identifier", identifier);
                behaviorDataJson.put("widget_name", widget_name);
                behaviorDataJson.put("widget_version", widget_version);

                behaviorDataJson.put("opt_system_type", "android");
                if (userData != null)
                    behaviorDataJson.put("user_account", userData.getUser_account());
                behaviorDataJson.put("app_key", appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (isDebug)
                Log.d("USER_ACTION", "参数:" + behaviorDataJson.toString());

            String data = "msgJson="+ URLEncoder.encode(behaviorDataJson.toString()) + "&topic=user_action";
            tick(data);
        }
    }

    /**
     * Base fields are put before the extra JSON is parsed, so if extraJson is not valid JSON the
     * exception is caught and the event is still sent with just those fields.
     */
    private void h5BehaviorData(String extraJson){
        if (context != null){
            JSONObject behaviorDataJson = DeviceInfo.getBehaviorData(context);
            try {
                behaviorDataJson.put("opt_system_type", "android");
                if (userData != null)
                    behaviorDataJson.put("user_account", userData.getUser_account());
                behaviorDataJson.put("app_key", appKey);
                JSONObject json =new JSONObject(extraJson);
                Iterator iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Values are copied through getString, so types are not kept: {"count":3} is
                    // sent as "count":"3". A key such as app_key in the extra JSON overwrites the
                    // base value.
                    String value = json.getString(key);
                    behaviorDataJson.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (isDebug)
                Log.d("USER_ACTION", "参数:" + behaviorDataJson.toString());

            String data = "msgJson="+ URLEncoder.encode(behaviorDataJson.toString()) + "&topic=user_custom_action";
            tick(data);
        }
    }

    /**
     * Sends the given crash text under action_erro_describe to the erro_msg_report topic, with the
     * account attached when a user is set.
     */
    protected void crashReport(String crashLog){
        if (context != null){
            JSONObject crashDataJson = DeviceInfo.getCrashData(context);
            try {
                if (userData != null)
                    crashDataJson.put("user_account", userData.getUser_account());
                crashDataJson.put("action_erro_describe",crashLog);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (isDebug)
                Log.d("USER_ACTION", "参数:" + crashDataJson.toString());

            String data = "msgJson="+ URLEncoder.encode(crashDataJson.toString()) + "&topic=erro_msg_report";
            tick(data);
        }
    }

    /**
     * Replaces the whole user record; any argument may be null, and null fields are left out of
     * later basic events.
     */
    public void initUser(String user_account, String user_dept, String user_post,
                         String user_role, String user_deptNo, String user_cn){
        UserData userData = new UserData();
        userData.setUser_account(user_account);
        userData.setUser_dept(user_dept);
        userData.setUser_post(user_post);
        userData.setUser_role(user_role);
        userData.setUser_deptNo(user_deptNo);
        userData.setUser_cn(user_cn);
        setUserData(userData);
    }

    private UserData getUserData() {
        return userData;
    }

    private void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * 设置经纬度
     * @param latitude
     * @param longitude
     */
    public void setLocation(String latitude, String longitude){
        // Stored as given and attached to basic events only, not to behaviour or crash events.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setIsDebug(boolean isDebug){
        Countly.isDebug = isDebug;
    }

    public enum ActionType {
        CLICK,
        LONG_CLICK,
        SLIDING_LEFT,
        SLIDING_RIGHT,
        CUSTOM_EVENT,
        H5_ACTION
    }

    public enum BasicDataType {
        LOGIN,
        LOGOUT,
        STARTUP,
        INSTALL,
        BACKGROUND
    }

    public enum ActionResult {
        SUCCESS,
        FAIL
    }

    /**
     * Maps each action type to the string the server expects; H5_ACTION returns the supplied name
     * unchanged instead of a fixed token.
     */
    private String getActionType(ActionType type, String btnName){
        String action_type = "";
        switch (type){
            case CLICK:
                action_type = "click";
                break;
            case LONG_CLICK:
                action_type = "long_click";
                break;
            case CUSTOM_EVENT:
                action_type = "click";
                break;
            case SLIDING_LEFT:
                action_type = "sliding_left";
                break;
            case SLIDING_RIGHT:
                action_type = "sliding_right";
                break;
            case H5_ACTION:
                action_type = btnName;
                break;
        }
        return action_type;
    }

    /**
     * The executor is created on the first send and then reused; because it has a single thread,
     * posts go out one at a time in the order they were submitted. With no server URL the data is
     * discarded rather than queued.
     */
    void tick(String data){
        if(serverUrl != null){
            if(executor==null){
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new CountlySender(data ,serverUrl));
        }
    }
}
