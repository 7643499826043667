/*
 * Lets JavaScript read organization departments. "chooseDepart" opens a department chooser
 * activity and answers later in onActivityResult. "fetchDepart" reads one department from
 * OrganizationDepartDao and answers at once. Both results are Gson JSON built from maps holding
 * "chooseDepart" and, when asked for, "children" and "users". The options live in fields because
 * the chooser reply is handled in a later callback, which reads withChild and withUser from those
 * fields. A fetchDepart call made before that reply arrives overwrites them.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.database.dao.OrganizationDepartDao;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationPlugin extends CordovaPlugin {

    /**
     * Request code that matches the chooser's result in onActivityResult.
     */
    private static final int ACTIVITY_RESULT_CHOOSE_DEPART = 0x01;

    /**
     * Kept for the chooser reply that arrives later. Each chooseDepart call replaces it.
     */
    private CallbackContext mCallbackContext;

    private int limit = 1;
    private boolean withChild = false;
    private boolean withUser = false;
    private String departId = "";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isHandle = true;

        switch (action) {
            case "chooseDepart":
                mCallbackContext = callbackContext;
                // The defaults are reset on each call, so options from an earlier call do not
                // carry over when no argument is given.
                limit = 1;
                withChild = false;
                withUser = false;
                if (args.length() > 0) {
                    try {
                        // If the first argument is not an object, this is null and the next line
                        // throws. The catch then leaves the defaults in place.
                        JSONObject jsonObject = args.optJSONObject(0);
                        // optInt gives 0 for a missing key, so a missing, zero or negative limit
                        // becomes 1. For example, {"limit":-3} gives 1.
                        limit = jsonObject.optInt("limit");
                        if (limit <= 0) {
                            limit = 1;
                        }
                        withChild = jsonObject.optBoolean("withChild");
                        withUser = jsonObject.optBoolean("withUser");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Routes the chooser's result to this plugin's onActivityResult.
                cordova.setActivityResultCallback(this);

                Intent intent = buildDepartChooser(limit);
                cordova.startActivityForResult(this, intent, ACTIVITY_RESULT_CHOOSE_DEPART);
                break;

            //获取部门 fetchDepart
            case "fetchDepart":
                departId = "";
                withChild = false;
                withUser = false;
                if (args.length() > 0) {
                    try {
                        JSONObject jsonObject = args.optJSONObject(0);
                        // A missing key gives "", which fetchDepart rejects.
                        departId = jsonObject.optString("departId");
                        withChild = jsonObject.optBoolean("withChild");
                        withUser = jsonObject.optBoolean("withUser");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cordova.setActivityResultCallback(this);

                try {
                    // An empty id, an unknown department or a DAO failure reaches the error
                    // callback with the exception's message.
                    String result = fetchDepart(departId, withChild, withUser);
                    callbackContext.success(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }

                break;

            default:
                isHandle = super.execute(action, args, callbackContext); //调用基类方法

        }

        return isHandle;
    }

    private Intent buildDepartChooser(int limit) {
        // Implicit action built from the app package. For example, package "a.b" gives
        // "a.b.DepartChooseActivity".
        String action = cordova.getActivity().getPackageName() + ".DepartChooseActivity";
        Intent intent = new Intent(action);
        intent.putExtra("limit", limit);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_CHOOSE_DEPART: {

                    Gson gson = new Gson();
                    // The chooser returns the chosen departments as a JSON array string. If the
                    // extra is absent, Gson returns null and the "no choose" branch follows.
                    String json = intent.getStringExtra("choose_depart");
                    OrganizationDepart[] result = gson.fromJson(json, OrganizationDepart[].class);
                    if (result != null && result.length > 0) {


                        try {
                            List<Map<String, Object>> chooseArray = new ArrayList<Map<String, Object>>();

                            // Each chosen department becomes its own map, so the reply is a JSON
                            // array with one object per choice.
                            for (OrganizationDepart item : result) {
                                Map<String, Object> map = fillDepart(item, withChild, withUser);
                                chooseArray.add(map);
                            }

                            String resultH5 = gson.toJson(chooseArray);

                            mCallbackContext.success(resultH5);

                            MLog.i("chooseDepart : " + resultH5);

                        } catch (Exception e) {
                            e.printStackTrace();

                            mCallbackContext.error(e.getMessage());
                        }

                    } else {
                        mCallbackContext.error("no choose");
                    }
                }
                break;
            }
        } else if (requestCode == ACTIVITY_RESULT_CHOOSE_DEPART) {
            mCallbackContext.error("no choose");
        }
    }

    /**
     * The DAO queries may throw. onActivityResult catches this and fails the whole reply.
     */
    private Map<String, Object> fillDepart(OrganizationDepart depart, boolean withChild, boolean withUser) throws Exception {
        Map<String, Object> map = new HashMap<>();

        map.put("chooseDepart", depart);

        if (withChild) {
            List<OrganizationDepart> list = OrganizationDepartDao.getInstance().queryChildrenDepart2(depart);
            map.put("children", list);
        }

        if (withUser) {
            List<OrganizationUser> list = OrganizationDepartDao.getInstance().queryDepartmentUsers(depart);
            map.put("users", list);
        }

        return map;
    }

    private String fetchDepart(String departId, boolean withChild, boolean withUser) throws Exception {

        if (TextUtils.isEmpty(departId)) {
            throw new RuntimeException("departId is null");
        }

        Map<String, Object> map = new HashMap<>();

        // The department must exist before its children or users can be looked up.
        OrganizationDepart depart = OrganizationDepartDao.getInstance().queryForId(departId);
        if (depart == null) {
            throw new RuntimeException("depart not exist");
        }

        map.put("chooseDepart", depart);

        if (withChild) {
            List<OrganizationDepart> list = OrganizationDepartDao.getInstance().queryChildrenDepart2(depart);
            map.put("children", list);
        }

        if (withUser) {
            List<OrganizationUser> list = OrganizationDepartDao.getInstance().queryDepartmentUsers(depart);
            map.put("users", list);
        }

        Gson gson = new Gson();
        String resultH5 = gson.toJson(map);

        MLog.i("chooseDepart : " + resultH5);

        return resultH5;

    }
}
