/*
 * Bridges Cordova web-page actions to native instant-messaging, contact, sharing and
 * picture-picking screens, with `execute` dispatching on the action string. Actions that finish at
 * once answer through the `CallbackContext` passed in. Share, discussion creation and picture
 * picking instead keep that context in a field and answer later, from `onActivityResult` or from
 * the group-creation binder callback. `packageName` is refreshed on every `execute` call so the
 * intent builders can form action strings from it. `getPicture` sets `dataType`, which
 * `onActivityResult` reads to choose between returning URIs or Base64 file contents.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.drarezo.matisse.Matisse;
import com.branoro.IApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.events.BottomBarEvent;
import com.branoro.events.UpdateTabUnreadEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.model.ShareInfo;
import com.branoro.type.OrganizationActionType;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.ITeamCreateCallback;
import com.branoro.wrap.R;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectCommonPlugin extends MideaCommonPlugin {

    /**
     * Held past the end of `execute` and overwritten only by `mcShare`, `createDisscuss` and
     * `getPicture`. It is read when the field is accessed, not when the request was made, so it
     * refers to the most recent of those three requests.
     */
    private CallbackContext mCallbackContext;
    /**
     * Taken from the host activity before any intent is built; the builders append a screen suffix
     * to it, so a package `a.b` gives the action `a.b.ChatActivity`.
     */
    private String packageName;
    /**
     * Request codes for `startActivityForResult`. `onActivityResult` branches only on `FLAG_SHARE`
     * and `FLAG_PICTURE`, so chat and vcard results go no further than the superclass call.
     */
    private static final int FLAG_SHARE = 2;
    private static final int FLAG_CHAT = 3;
    private static final int FLAG_VCARD = 4;
    private static final int FLAG_PICTURE = 5;
    /**
     * Picture result format for the current `getPicture` call: 1 returns content URI strings, any
     * other value returns Base64 file contents. It is reset to 0 whenever the second argument is
     * absent.
     */
    private int dataType = 0;

    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Cordova treats a false return as an action this plugin does not handle.
        if (callbackContext == null || TextUtils.isEmpty(action)) {
            return false;
        }
        // These three actions answer after another screen or a remote service finishes, so their
        // callback is stored for later.
        if ("mcShare".equals(action) || "createDisscuss".equals(action) || "getPicture".equals(action)) {
            mCallbackContext = callbackContext;
        }

        packageName = cordova.getActivity().getPackageName();
        // `init` runs before any branch, including for actions passed on to `super.execute`.
        init(callbackContext, action);
        if ("getMessageUnread".equals(action)) {
            //获取某个模块未读消息数量
            try {
                if (args != null) {
                    int size = args.length();
                    if (size > 0) {
                        int unRead = 0;
                        // A single argument is treated as a module identifier and looked up
                        // through the AIDL module interface; a match reports 1.
                        if (size == 1) {
                            String identifer = args.optString(0);
                            ModuleInfo mi = WebAidlManger.getInterface().getIModule().queryForIdentifier(identifer);
                            if (mi != null) {
                                unRead = 1;
                                callbackContext.success(unRead);
                            }
                        } else if (size == 2) {
                            String jid = args.optString(0);
                            if (!jid.contains("@")) {
                                jid += "@";
                            }
                            unRead = 1;
                            callbackContext.success(unRead);
                        }
                    } else {
                        // An empty argument array gets an error with an empty message, as does a
                        // null one below.
                        callbackContext.error("");
                    }
                } else {
                    callbackContext.error("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
            //分享
        } else if ("mcShare".equals(action)) {
            try {
                // Exactly one element is expected, a JSON object; a null object makes `mcShare`
                // throw, and the catch reports `error_to_share`.
                if (args != null && args.length() == 1) {
                    MLog.i("args.length:" + args.length());
                    JSONObject shareInfo = args.optJSONObject(0);
                    mcShare(shareInfo);
                } else {
                    //分享参数不足
                    callbackContext.error(context.getString(R.string.incomplete_share_content));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(context.getString(R.string.error_to_share));
            }
            return true;
        } else if ("chatMessage".equals(action)) {
            try {
                // Only the uid is required; `optString` yields an empty string for a missing name
                // or appkey.
                if (args != null && args.length() >= 1) {
                    String uid = args.optString(0);
                    String name = args.optString(1);
                    String appkey = args.optString(2);

                    // `optString` turns a JSON null into the text "null", so that text is treated
                    // like a missing key and replaced by the base app key.
                    if (TextUtils.isEmpty(appkey) || (!TextUtils.isEmpty(appkey) && TextUtils.equals(appkey, "null"))) {
                        appkey = CommonApplication.getApp().getBaseAppKey();
                    }

                    // The session id is derived from the last logged-in uid and the target uid,
                    // then made unique across the base and target app keys; that final id is what
                    // the chat screen receives.
                    String sid = MIMClient.getManager(SidManager.class).getChatSid(WebAidlManger.getInterface().getIApplication().getLastUid(), uid);
                    sid = MIMClient.getManager(SidManager.class).createUniqueSid(sid, CommonApplication.getApp().getBaseAppKey(), appkey);

                    chat(sid, name, uid);
                    // Success is reported as soon as the chat screen is launched, not when it
                    // closes.
                    callbackContext.success();
                } else {
                    callbackContext.error(context.getString(R.string.incomplete_params));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(context.getString(R.string.error_launch));
            }
            return true;
        } else if ("vcard".equals(action)) {
            try {
                if (args != null && args.length() == 1) {
                    String uid = args.optString(0);
                    // As with chat, success is sent right after launch; the vcard screen's result
                    // is not passed back to the page.
                    cordova.setActivityResultCallback(this);
                    cordova.startActivityForResult(this, buildVCard(uid), FLAG_VCARD);
                    callbackContext.success();
                } else {
                    callbackContext.error(context.getString(R.string.incomplete_params));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(context.getString(R.string.error_launch));
            }
            return true;
        } else if ("createDisscuss".equals(action)) {
            // A shared failure payload with result 0; only its `msg` changes between the
            // missing-argument case and the exception case.
            JSONObject resultFailObject = new JSONObject();
            resultFailObject.put("result", 0);
            resultFailObject.put("msg", context.getString(R.string.error_create));
            try {
                if (args != null && args.length() >= 1) {
                    // The expected shape is `[[name], [uid1, uid2, ...], [teamMngId]]`. A missing
                    // inner array throws, and the catch sends the default failure. On the normal
                    // path the outcome arrives later through `mCallbackContext`, from
                    // `createDiscussionRoom`.
                    String name = args.optJSONArray(0).optString(0);
                    JSONArray arr = args.getJSONArray(1);
                    String teammngId = args.optJSONArray(2).optString(0);
                    String[] uids = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        uids[i] = arr.optString(i);
                    }
                    createDiscussionRoom(uids, name, teammngId);
                } else {
                    resultFailObject.put("msg", context.getString(R.string.incomplete_params));
                    callbackContext.error(resultFailObject);
                }
            } catch (Exception e) {
                callbackContext.error(resultFailObject);
            }
            return true;
        } else if ("H5InviteAndRemove".equals(action)) {
            JSONObject resultFailObject = new JSONObject();
            resultFailObject.put("result", 0);
            resultFailObject.put("msg", context.getString(R.string.error_operation));
            try {
                if (args == null || args.length() < 1) {
                    resultFailObject.put("msg", context.getString(R.string.incomplete_params));
                    callbackContext.error(resultFailObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(resultFailObject);
            }
            return true;
        } else if ("intoDisscuss".equals(action)) {
            JSONObject resultFailObject = new JSONObject();
            resultFailObject.put("result", 0);
            resultFailObject.put("msg", context.getString(R.string.error_operation));
            try {
                if (args != null && args.length() >= 1) {
                    String teamId = args.optString(0);

                    TeamInfo team = WebAidlManger.getInterface().getIIM().getTeamInfo(teamId);
                    // Result -1 marks an unknown team, as distinct from the generic failure value
                    // 0, and the early return prevents the chat from launching.
                    if (team == null) {
                        resultFailObject.put("result", -1);
                        resultFailObject.put("msg", context.getString(R.string.error_team_info));
                        callbackContext.error(resultFailObject);
                        return true;
                    }
                    // A group chat uses the team id both as the session id and as the uid.
                    chat(team.getTeam_id(), team.getName(), team.getTeam_id());
                    callbackContext.success();
                } else {
                    resultFailObject.put("msg", context.getString(R.string.incomplete_params));
                    callbackContext.error(resultFailObject);
                }
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(resultFailObject);
            }
            return true;
        } else if ("getToken".equals(action)) {
            try {
                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                // A token is returned only when a map uid is present. A missing uid and an empty
                // token give the same login-failure object, while a RemoteException gives a plain
                // string instead.
                if (!TextUtils.isEmpty(iApplication.getMapUid())) {
                    String token = iApplication.getAccessToken();
                    if (!TextUtils.isEmpty(token)) {
                        callbackContext.success(token);
                    } else {
                        JSONObject resultFailObject = new JSONObject();
                        resultFailObject.put("result", 0);
                        resultFailObject.put("msg", context.getString(R.string.tips_login_fail));
                        callbackContext.error(resultFailObject);
                    }
                } else {
                    JSONObject resultFailObject = new JSONObject();
                    resultFailObject.put("result", 0);
                    resultFailObject.put("msg", context.getString(R.string.tips_login_fail));
                    callbackContext.error(resultFailObject);
                }
            } catch (RemoteException e) {
                MLog.e(e);
                callbackContext.error(context.getString(R.string.error_operation));
            }
            return true;
        } else if ("hideBottomBar".equals(action)) {
            // Only an EventBus event is posted; neither this action nor `showBottomBar` invokes
            // the callback.
            EventBus.getDefault().post(new BottomBarEvent(false));
            return true;
        } else if ("showBottomBar".equals(action)) {
            EventBus.getDefault().post(new BottomBarEvent(true));
            return true;
        } else if ("updateTabUnread".equals(action)) {
            if (args != null && args.length() >= 2) {
                // `getInt` and `getString` throw a `JSONException` for missing or wrongly typed
                // values; nothing here catches it, so it leaves `execute`.
                int count = args.getInt(0);
                String identifer = args.getString(1);

                EventBus.getDefault().post(new UpdateTabUnreadEvent(count, identifer));
                callbackContext.success("操作成功");
            } else {
                callbackContext.error("参数不足");
            }
            return true;
        } else if ("getPicture".equals(action)) {
            try {
                if (args != null && args.length() >= 1) {
                    // The maximum selection count goes into the picker intent supplied by the
                    // plugin service; the picked items come back in `onActivityResult` under
                    // `FLAG_PICTURE`.
                    int maxSelectable = args.getInt(0);
                    dataType = 0;
                    if(args.length()>1){
                        dataType = args.getInt(1);
                    }
                    Intent intent = WebAidlManger.getInterface().getIPlugin().getMatisseIntent(maxSelectable);
                    cordova.startActivityForResult(this, intent, FLAG_PICTURE);
                } else {
                    callbackContext.error(context.getString(R.string.incomplete_params));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackContext.error(context.getString(R.string.error_launch));
            }

            return true;
        } else {
            // Actions not matched above are handled by the parent plugin.
            return super.execute(action, args, callbackContext);
        }
    }


    /**
     * Registers this plugin for the result before starting the chat screen built by `buildChat`.
     */
    private void chat(final String sid, final String name, final String uid) {
        cordova.setActivityResultCallback(this);
        cordova.startActivityForResult(this, buildChat(sid, name, uid), FLAG_CHAT);
    }

    /**
     * 分享给联系人
     *
     * @param shareInfo 分享信息
     * @throws Exception
     */
    private void mcShare(JSONObject shareInfo) throws Exception {
        // Thrown on purpose so that the catch in `execute` turns it into an `error_to_share`
        // reply.
        if (null == shareInfo) {
            throw new NullPointerException("JSONObject arg is null");
        }
        // The parsed share data travels to the contact chooser as the "share" extra. The chooser's
        // reply carries the picked targets in "mips", which `onActivityResult` reads.
        ShareInfo share = ShareInfo.parse(shareInfo);

        Intent intent = buildShareChooser();
        intent.putExtra("share", share);
        cordova.setActivityResultCallback(this);
        cordova.startActivityForResult(this, intent, FLAG_SHARE);
    }

    private void createDiscussionRoom(String[] uids, String name, String team_mng_id) {
        try {
            // The callback is an AIDL `Stub`, so it runs when the remote side calls back, on a
            // binder thread, and replies through whatever `mCallbackContext` holds at that moment.
            WebAidlManger.getInterface().getIIM().createGroup(uids, name, team_mng_id, new ITeamCreateCallback.Stub() {
                @Override
                public void call(TeamInfo teamInfo) throws RemoteException {
                    JSONObject object = new JSONObject();
                    // A null team means creation failed and gets result 0; otherwise result 1
                    // carries the new id under "disscussId".
                    if (null == teamInfo) {
                        try {
                            object.put("result", 0);
                            object.put("msg", context.getString(R.string.error_create_team_chat));
                            mCallbackContext.error(object);
                        } catch (JSONException e) {
                            MLog.e(e);
                        }
                    } else {
                        try {
                            object.put("result", 1);
                            object.put("disscussId", teamInfo.getTeam_id());
                        } catch (JSONException e) {
                            MLog.e(e);
                        }
                        mCallbackContext.success(object);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The parent is notified first for every request code, before this plugin's own branches.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FLAG_SHARE && mCallbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Each chosen target in the "mips" string array is copied in order, so
                    // `{"u1","u2"}` becomes `["u1","u2"]`.
                    String[] mips = intent.getStringArrayExtra("mips");
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < mips.length; i++) {
                        jsonArray.put(mips[i]);
                    }
                    mCallbackContext.success(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A user cancel gets its own message; any other non-OK code gets the generic share
                // error.
                mCallbackContext.error(context.getString(R.string.share_has_canceled));
            } else {
                mCallbackContext.error(context.getString(R.string.error_to_share));
            }
        } else if (requestCode == FLAG_PICTURE && mCallbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                MLog.d("Matisse:RESULT_OK");
                JSONArray paths = new JSONArray();
                // URI mode answers at once on the calling thread, with one `toString()` per picked
                // item.
                if(dataType==1){
                    List<Uri> uris = Matisse.obtainResult(intent);
                    for (Uri uri:uris){
                        paths.put(uri.toString());
                        MLog.d("Matisse:Uri"+uri.toString());
                    }
                    mCallbackContext.success(paths);
                }else {
                    // Path mode reads and encodes each file on the io scheduler, because
                    // whole-file reads can block. Success is sent only after every file is
                    // encoded, and any exception, such as an unreadable path, goes to the error
                    // consumer, which replies "error".
                    Flowable.just(Matisse.obtainPathResult(intent))//轮循输入参数
                            .subscribeOn(Schedulers.io())//生产事件在io
                            .observeOn(Schedulers.io())//消费事件在io
                            .subscribe(new Consumer<List<String>>() {//消费者输入
                                @Override
                                public void accept(List<String> strings) throws Exception {
                                    for (String path:strings){
                                        MLog.d("Matisse:Path"+path);
                                        String objectStr=encodeBase64File(path);
                                        paths.put(objectStr);
                                        MLog.d("Matisse:Base64>>转换成功");
                                    }
                                    mCallbackContext.success(paths);
                                    MLog.d("Matisse:返回给H5");
                                }
                            }, new Consumer<Throwable>() {//观察者错误
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    MLog.e(throwable);
                                    mCallbackContext.error("error");
                                }
                            });

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mCallbackContext.error(context.getString(R.string.cancel));
            } else {
                mCallbackContext.error("error");
            }
        }
    }

    // 将文件转成base64 字符串
    private String encodeBase64File(String path) throws Exception {
        // The buffer is sized from `file.length()` and filled by one `read`. `Base64.DEFAULT`
        // inserts line breaks in the output, so the page receives multi-line strings.
        File  file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    private Intent buildVCard(String uid) {
        // The uid extra is added only when non-empty, so the vcard screen can tell that no uid was
        // given.
        Intent intent = new Intent(packageName + ".VCardActivity");
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("uid", uid);
        }
        return intent;
    }

    private Intent buildChat(String sId, String name, String uid) {
        // The "rollback" value 2 tells the chat screen where it was opened from. `CLEAR_TOP` with
        // `SINGLE_TOP` reuses an existing chat instance in the task, clearing the activities above
        // it and delivering this intent as a new intent.
        Intent intent = new Intent(packageName + ".ChatActivity");
        intent.putExtra("sid", sId);
        intent.putExtra("name", name);
        intent.putExtra("uid", uid);
        //标记页面启动来源
        intent.putExtra("rollback", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private Intent buildShareChooser() {
        // Opens the contact chooser in share mode; "isChoonse" is passed as false alongside the
        // `SHARE` action type.
        Intent intent = new Intent(packageName + ".ContactChooserActivity");
        intent.putExtra("isChoonse", false);
        intent.putExtra("actionType", OrganizationActionType.SHARE);
        return intent;
    }

}
