/*
 * Serves Cordova actions that open native contact and department pickers, return the signed-in
 * user's stored password for certain app identifiers, and open a contact card screen. Any other
 * action goes to the parent plugin. Each picker action saves its callback in mCallbackContext and
 * launches a chooser activity with a request code. onActivityResult later turns the returned
 * extras into JSON and answers that saved callback. getUserPassword and vcard answer right away on
 * the callback passed to execute.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.type.OrganizationActionType;
import com.branoro.web.WebAidlManger;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectUserPlugin extends MideaUserPlugin {

    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them and
     * handles the user-list and department-list codes in the same way.
     */
    private static final int FLAG_GET_USER_LIST = 0;
    private static final int FLAG_GET_DEPT_LIST = 1;
    private static final int FLAG_DEPART_CHOOSE = 2;
    /**
     * Callback of the latest picker action, kept so that onActivityResult can answer it. Only the
     * four chooser actions overwrite it.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Only the chooser actions store the callback, so a password or vcard call made in between
        // leaves a pending picker's callback in place.
        if ("orgChoose".equals(action) || "orgMuChoose".equals(action) || "orgMuChooseNotDel".equals(action)
                || "departmentChoose".equals(action)) {
            mCallbackContext = callbackContext;
        }
        // Stays true for every action handled here. Only the default branch takes its value from
        // the parent.
        boolean returnValue = true;
        String id;
        switch (action) {
            case "orgChoose": {
                // Registers this plugin to receive the chooser's result before starting it.
                // isSingle is true here, so one contact is picked and none is preselected.
                cordova.setActivityResultCallback(this);
                cordova.startActivityForResult(this, buildContactChooser(true,
                        true, "contactPlugin", null), FLAG_GET_USER_LIST);
                break;
            }
            case "orgMuChoose": {// 可以多选
                // Each argument is a user id to show as already chosen. If reading the ids throws,
                // the ids gathered so far are still passed on. With a null args the list stays
                // null and the chooser opens with nothing preselected.
                ArrayList<UserIdentifierInfo> chooseUserIdentifierInfos = null;
                if (args != null) {
                    try {
                        chooseUserIdentifierInfos = new ArrayList<>(args.length());
                        for (int i = 0; i < args.length(); i++) {
                            id = args.optString(i);
                            UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(id, null);
                            chooseUserIdentifierInfos.add(info);
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
                cordova.setActivityResultCallback(this);
                // buildContactChooser adds the ids only when the list is non-empty, so an empty
                // args array behaves like null.
                cordova.startActivityForResult(this, buildContactChooser(true, false, "contactPlugin", chooseUserIdentifierInfos), FLAG_GET_USER_LIST);
                break;
            }
            case "orgMuChooseNotDel": {
                ArrayList<UserIdentifierInfo> chooseUserIdentifierInfos = null;
                if (args != null) {
                    try {
                        chooseUserIdentifierInfos = new ArrayList<>(args.length());
                        for (int i = 0; i < args.length(); i++) {
                            id = args.optString(i);
                            // Unlike orgMuChoose, ids are lower-cased before lookup, and the
                            // chooser is told its source is contactPluginNotDel instead of
                            // contactPlugin.
                            id = id.toLowerCase();
                            UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(id, null);
                            chooseUserIdentifierInfos.add(info);
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
                cordova.setActivityResultCallback(this);
                cordova.startActivityForResult(this, buildContactChooser(true, false, "contactPluginNotDel", chooseUserIdentifierInfos), FLAG_GET_USER_LIST);
                break;
            }
            case "departmentChoose":
                // Default cap passed to the department chooser when no options object or limit key
                // is given.
                int limit = 20;
                try {
                    JSONObject object;
                    // If element 0 is not an object, optJSONObject returns null and optInt throws,
                    // so the catch leaves limit at 20. A null args likewise throws at
                    // args.length() and keeps 20.
                    if (args.length() > 0) {
                        object = args.optJSONObject(0);
                        limit = object.optInt("limit", limit);
                        // Example: {"limit":0} rejects the call with an error. The break below
                        // leaves the whole switch, so departmentChoose is not reached and execute
                        // still returns true.
                        if (limit <= 0) {
                            mCallbackContext.error("error: limit must > 0");
                            returnValue = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                departmentChoose(limit);
                break;

            case "getUserPassword":
                try {
                    // Reads, over the AIDL interface, the identifier of the app currently opened
                    // in the web container and the stored password in its encrypted form.
                    String identifier = WebAidlManger.getInterface().getIPlugin().getOpenIdentifier();
                    String encrypPassword = WebAidlManger.getInterface().getIApplication().getUserPassword();
                    // Apps in this first list get the password decrypted to plain text. An empty
                    // stored password is reported as an error with an empty message.
                    if (TextUtils.equals(identifier, "com.branoro.global.mail")
                            || TextUtils.equals(identifier, "com.branoro.mlearning.in")
                            || TextUtils.equals(identifier, "M-Learning-in-test")
                            || TextUtils.equals(identifier, "com.branoro.financeNewAppDependence")
                            || TextUtils.equals(identifier, "com.cnd.jffc.asms")
                            || TextUtils.equals(identifier, "com.cnd.jffc.lqmp")
                            || TextUtils.equals(identifier, "com.cnd.jff")
                            || TextUtils.equals(identifier, "com.cnd.jffc.tyypt")
                            || TextUtils.equals(identifier, "com.cnd.jffc.roomcheck")) {
                        if (!TextUtils.isEmpty(encrypPassword)) {
                            String password = AlgorithmUtil.MdCipher.decryptString(encrypPassword);
                            callbackContext.success(password);
                        } else {
                            callbackContext.error("");
                        }
                    } else if (TextUtils.equals(identifier, "com.branoro.msd.meixinCourse") || TextUtils.equals(identifier, "com.branoro.msd.shoppingExam")
                            || TextUtils.equals(identifier, "com.branoro.msd.shoppingCourse") || TextUtils.equals(identifier, "com.branoro.msd.shoppingResearch")
                            || TextUtils.equals(identifier, "com.branoro.msd.learning")
                            || TextUtils.equals(identifier, "com.branoro.msd.iSales.survey")
                            || TextUtils.equals(identifier, "com.branoro.msd.iSales.exam")) {
                        // Apps in this second list get the decrypted password encrypted again with
                        // DES. The key string is passed both as the key and, as bytes, as the
                        // second argument.
                        String key = "YOUR_KEY";
                        // 先解密，再用 DES 加密后返回
                        if (!TextUtils.isEmpty(encrypPassword)) {
                            String password = AlgorithmUtil.MdCipher.decryptString(encrypPassword);
                            String desPassword = AlgorithmUtil.DES.encryptString(key
                                    , key.getBytes()
                                    , password);
                            //有可能处理中\n换行符 做去除处理
                            String realPassword = desPassword.replaceAll("\n", "");
                            callbackContext.success(realPassword);
                        } else {
                            callbackContext.error("");
                        }
                    } else {
                        // Any other app identifier gets a success with an empty string, while a
                        // listed app with no stored password gets an error.
                        callbackContext.success("");
                    }
                } catch (Exception e) {
                    // Any exception thrown above is logged and reported as an error with an empty
                    // message.
                    MLog.e(e.getLocalizedMessage());
                    callbackContext.error("");
                }
                break;

            case "vcard":
                String from = null;
                String userID = null;

                // The argument count decides what is read. With two, case 2 reads the source key
                // and falls through to case 1 to read the user id. With one, only the user id is
                // read and the appkey extra is null. Any other count is rejected.
                switch (args.length()) {
                    case 2:
                        from = args.optString(1);
                    case 1:
                        userID = args.optString(0);
                        break;
                    default:
                        callbackContext.error("参数错误");
                        // Returns at once, so no card screen is started for bad arguments.
                        return true;
                }
                Intent intentEvent = new Intent();
                // The card screen is addressed by its explicit class name within the current app
                // package.
                ComponentName comp = new ComponentName(cordova.getActivity(), "com.branoro.activity.VCardActivity");
                intentEvent.setComponent(comp);
                intentEvent.putExtra("uid", userID);
                intentEvent.putExtra("appkey", from);
                cordova.getActivity().startActivity(intentEvent);
                // Success is reported as soon as the screen is started, not when it closes.
                callbackContext.success();

                break;

            default:
                // Actions not listed here are handled by MideaUserPlugin, and its answer is
                // returned unchanged.
                returnValue = super.execute(action, args, callbackContext);
        }

        return returnValue;
    }

    /**
     * 跳转到部门选择
     */
    public void departmentChoose(int limit) {
        // Shares the result path with the other choosers; onActivityResult reads the chosen
        // departments under FLAG_DEPART_CHOOSE.
        Intent intent = buildDepartChooser(limit);
        cordova.setActivityResultCallback(this);
        cordova.startActivityForResult(this, intent,
                FLAG_DEPART_CHOOSE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        JSONObject jsonObject;
        JSONObject returnObj;
        // The parent's handler runs first for every result, before this class inspects the request
        // code.
        super.onActivityResult(requestCode, resultCode, intent);
        boolean result;
        Bundle bundle;
        JSONArray chosenUsers;
        // Any result other than RESULT_OK, such as a cancel, is reported through chooseError
        // whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG_DEPART_CHOOSE:
                    OrganizationDepart[] chooseDeparts;
                    try {
                        Gson gson = new Gson();
                        // The chooser returns its selection as a JSON array string, which Gson
                        // maps onto OrganizationDepart objects. A missing extra gives null and is
                        // treated as an empty choice.
                        String chooseDepartJson = intent.getStringExtra("choose_depart");
                        chooseDeparts = gson.fromJson(chooseDepartJson, OrganizationDepart[].class);
                        if (chooseDeparts == null || chooseDeparts.length <= 0) {
                            returnObj = new JSONObject();
                            returnObj.put("array", new String[0]);
                            returnObj.put("result", false);
                            // An empty choice ends as an error carrying result false, not as a
                            // success.
                            this.mCallbackContext.error(returnObj);
                            MLog.i("chooseDepart : empty");
                        } else {
                            JSONArray deparments = new JSONArray();
                            int length = chooseDeparts.length;

                            for (int i = 0; i < length; ++i) {
                                // Each department is read through its OrganizationNode view, and
                                // only its id and name are sent back. Example: two chosen
                                // departments give an array of two {orgId, orgName} objects with
                                // result true.
                                OrganizationNode node = chooseDeparts[i];
                                JSONObject object = new JSONObject();
                                object.put("orgId", node.getId());
                                object.put("orgName", node.getName());
                                deparments.put(object);
                            }

                            JSONObject departResult = new JSONObject();
                            departResult.put("array", deparments);
                            departResult.put("result", true);
                            this.mCallbackContext.success(departResult);
                            MLog.i("chooseDepart : " + departResult.toString());
                        }
                    } catch (Exception e) {
                        new JSONObject();
                        // Parse or JSON errors are reported with the exception message appended to
                        // a fixed prefix.
                        this.mCallbackContext.error("error occurred:" + e.getMessage());
                        e.printStackTrace();
                        return;
                    }

                    return;
                case FLAG_GET_USER_LIST:
                case FLAG_GET_DEPT_LIST:
                    try {
                        jsonObject = new JSONObject();
                        bundle = intent.getExtras();
                        // The chooser's own result flag is passed through and defaults to false
                        // when absent.
                        result = intent.getBooleanExtra("EXTRA_CHOOSE_RESULT", false);
                        // Without the user extra, array is set to an empty string rather than an
                        // empty JSON array, so callers receive one of two shapes.
                        if (bundle == null || !bundle.containsKey("EXTRA_CHOOSE_USER")) {
                            jsonObject.put("result", result);
                            jsonObject.put("array", "");
                        } else {
                            String chosenUsersJson = intent.getStringExtra("EXTRA_CHOOSE_USER");
                            jsonObject.put("result", result);
                            // The extra must hold a JSON array string. If it does not parse, the
                            // catch below logs the error and the call ends in chooseError.
                            chosenUsers = new JSONArray(chosenUsersJson);
                            jsonObject.put("array", chosenUsers);
                        }

                        // If no chooser action stored a callback, the result is dropped.
                        if (this.mCallbackContext != null) {
                            this.mCallbackContext.success(jsonObject);
                        }

                        return;
                    } catch (JSONException e) {
                        MLog.e(e.getLocalizedMessage());
                    }

                    this.chooseError();
                    return;
                // Unknown request codes with RESULT_OK are ignored without answering any callback.
                default:
                    return;
            }
        } else {
            this.chooseError();
        }
    }

    /**
     * Reports a failed or cancelled choice with an empty error message, and does nothing when no
     * callback is stored.
     */
    private void chooseError() {
        if (this.mCallbackContext != null) {
            this.mCallbackContext.error("");
        }

    }

    /**
     * Launches the chooser through an implicit action built from the host package name. isChoose
     * and isSingle go into extras. The action type is fixed to CREATE_GROUP, cancelling is turned
     * off and the user may pick themselves.
     */
    private Intent buildContactChooser(boolean isChoose, boolean isSingle, String from,
                                       ArrayList<UserIdentifierInfo> uidList) {
        Intent intent = new Intent(cordova.getActivity().getPackageName() + ".ContactChooserActivity");
        // Extra keys are sent exactly as written, including isChoonse, so renaming one here
        // changes the extra the chooser receives.
        intent.putExtra("isChoonse", isChoose);
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("actionType", OrganizationActionType.CREATE_GROUP);
        intent.putExtra("cancelAble", false);
        intent.putExtra("canChooseOwn", true);

        if (from != null) {
            intent.putExtra("from", from);
        }

        // Preselected users are sent as a parcelable list under jids only when there is at least
        // one.
        if (uidList != null && !uidList.isEmpty()) {
            intent.putParcelableArrayListExtra("jids", uidList);
        }

        return intent;
    }

    /**
     * Builds the department chooser intent from the host package name and passes the selection cap
     * under limit.
     */
    private Intent buildDepartChooser(int limit) {
        Intent intent = new Intent(cordova.getActivity().getPackageName() + ".DepartChooseActivity");
        intent.putExtra("limit", limit);
        return intent;
    }


}
