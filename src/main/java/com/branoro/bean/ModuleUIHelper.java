/*
 * Static helpers that decide what happens when the user taps a module and build the dialogs around
 * that choice. handleModuleClick and checkModule first pass the module through filter, which
 * launches a few dedicated screens by identifier or runs a JSON-described action, and returns
 * false when it handled the module itself. Only when filter returns true does the flow go on to
 * update, download or open the module. openModule dispatches on the module type to the WebHelper
 * web container or to an installed launcher app, and falls back to a download through ModuleBean
 * when the module is not present locally. The remaining methods map a module's download state onto
 * a ProgressButton and show confirm, update and tips dialogs wrapped in McDialogFragment.
 */
package com.branoro.bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.activity.ModuleDetailActivity;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.ProgressButton;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.util.SystemUtil;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.utils.AESUtil;
import com.branoro.utils.MailUtil;
import com.branoro.web.WebAidlManger;

import java.util.List;

import org.json.JSONObject;

public class ModuleUIHelper {

    /**
     * Identifiers that filter intercepts and sends to their own openers instead of the generic
     * update and open flow.
     */
    public static final String MODULE_SCHEDULE = "com.branoro.mission.schedule";
    public static final String MODULE_MAIL = "com.branoro.mission.mail";
    public static final String MODULE_NEWS = "com.branoro.news";

    /**
     * Entry point for a module tap. A busy module only gets a toast. Otherwise filter may consume
     * the tap. If it does not, an updatable or locally missing module is updated at once on Wi-Fi.
     * Off Wi-Fi, it is either opened directly (type 1) or offered through the update dialog. A
     * present, up-to-date module is opened.
     */
    public static void handleModuleClick(@NonNull final FragmentActivity context,@NonNull final ModuleInfo module) {
        if (module.isBusy()) {
            ToastBean.getInstance().showToast(R.string.app_installing);
        } else if (filter(context, module)) {
            // Short-circuit order: isExits is only consulted when the module is not updatable, and
            // either condition leads to an update.
            if (module.isUpdatable() || !ModuleBean.getInstance(context).isExits(module)) {
                if (SystemUtil.isWifiConnected(context)) {
                    ModuleBean.getInstance(context).update(module);
                } else {
                    // type 1 modules open directly without the update dialog
                    if(1 == module.getModType()){
                        // A type 1 module that is missing still reaches openModule, which then
                        // shows its own off-Wi-Fi download prompt rather than the update dialog.
                        openModule(context, module );
                    }else {
                        showRocketUpdateDialog(context,module);
                    }
                }
            } else {
                openModule(context, module);
            }
        }
    }

    /**
     * Returns false when the module was handled here and true when the caller should continue with
     * its own flow. The identifier checks come before the type check, so a module with one of
     * those three identifiers is never run as an action, even if its type is 3.
     */
    public static boolean filter(@NonNull FragmentActivity context,@NonNull ModuleInfo module) {
        boolean result = false;
        if (TextUtils.equals(module.getIdentifier(), MODULE_SCHEDULE)) {
            openSchedule(context);
        } else if (TextUtils.equals(module.getIdentifier(), MODULE_MAIL)) {
            openMail(context);
        } else if (TextUtils.equals(module.getIdentifier(), MODULE_NEWS)) {
            openNews(context);
        } else if (module.getModType() == 3) {
            openAction(context,module);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * For a type 3 module the foreign URL field holds a JSON object. For example,
     * {"type":"ServiceNO","number":"42"} opens the service chat with sid 42. Any other type value
     * is ignored without feedback.
     */
    private static void openAction(FragmentActivity activity, ModuleInfo module) {
        try {

            String json = module.getForeignUrl();
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type");
            switch (type){
                case "ServiceNO":
                    String number =  jsonObject.optString("number");
                    // optString yields an empty string for a missing key, so parseInt then throws
                    // NumberFormatException. That exception, like malformed JSON, is caught below
                    // and only printed, so the tap has no visible effect.
                    openServiceNo(activity,Integer.parseInt(number) );
                    break;

                default:
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openServiceNo(FragmentActivity activity, Integer number) {
        Intent intent = new Intent(activity, ServiceChatActivity.class);
        intent.putExtra("sid",number);
        activity.startActivity(intent);
    }

    /**
     * Launches through an implicit action built from the app package name plus
     * ".ScheduleActivity". If no activity declares that action, startActivity throws and the user
     * sees the module-not-exist toast.
     */
    public static void openSchedule(@NonNull Context context){
        try {
            Intent intent = new Intent();
            intent.setAction(URL.APP_PACKAGE_NAME + ".ScheduleActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastBean.getInstance().showToast(R.string.module_not_exist);
        }
    }

    public static void openMail(@NonNull Context context){
        // Mail requires a logged-in user. Without one, only an error toast is shown.
        if (MapSDK.getCurrentUser() != null) {
            MailUtil.openMail(context);
        } else {
            ToastBean.getInstance().showToast(R.string.mc_get_user_info_error);
        }
    }

    public static void openNews(@NonNull Context context){
        try {
            Intent intent = new Intent();
            // Targets a fixed activity class inside this app's own package. If that class is not
            // declared, the thrown exception becomes the module-not-exist toast.
            ComponentName componentName = new ComponentName(context.getPackageName(),
                    "com.branoro.news.activity.NewsMainActivity");
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastBean.getInstance().showToast(R.string.module_not_exist);
        }
    }

    public static void openMideaChat(@NonNull Context context){
        // Opens a fixed web identifier in WebHelper with the AppStore user agent, as openModule
        // does for web modules, but without any check that the module exists.
        WebHelper.intent(context)
                .identifier("com.branoro.msd.mideaChat")
                .from(From.MAIN)
                .userAgent(UserAgentType.AppStore).start();
    }

    /**
     * On confirm this variant removes the module from favorites directly. The overload below
     * leaves the action to a DeleteCallback.
     */
    @Deprecated
    public static void showDeleteConfirmDialog(@NonNull final FragmentActivity context,final ModuleInfo module) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.delete_app_confirm_tips)
                .setPositiveButton(com.branoro.wrap.R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ModuleBean.getInstance(context)
                                .removeFavorite(module);
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null).create();

        McDialogFragment.newInstance(dialog).show(context.getSupportFragmentManager());
    }

    /**
     * Cancel does nothing. With a null callback, confirm does nothing as well.
     */
    public static void showDeleteConfirmDialog(@NonNull final FragmentActivity context,final ModuleInfo module,final DeleteCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.delete_app_confirm_tips)
                .setPositiveButton(com.branoro.wrap.R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(callback != null){
                            callback.onResult(module);
                        }
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null).create();

        McDialogFragment.newInstance(dialog).show(context.getSupportFragmentManager());
    }

    /**
     * Receives the module whose deletion the user confirmed.
     */
    public interface DeleteCallback{
        void onResult(ModuleInfo module);
    }

    /**
     * Builds the custom update dialog. OK starts the update and closes the dialog, and the close
     * icon only closes it. The cancel button depends on whether a local copy exists: if one does,
     * it reads as "enter" and opens the current version; otherwise it just closes. For a forced
     * update the cancel button is hidden.
     */
    public static void showRocketUpdateDialog(@NonNull final FragmentActivity context, @NonNull final ModuleInfo module){
            View dialogView = LayoutInflater.from(context).inflate(R.layout.view_app_update_dialog,null);
            Button okBtn = (Button) dialogView.findViewById(R.id.ok_btn);
            Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel_btn);
            final View closeBtn = dialogView.findViewById(R.id.close_btn);
            final TextView appSize = (TextView) dialogView.findViewById(R.id.app_size);
            // These two ids come from other resource classes than the rest. They must resolve to
            // views inside view_app_update_dialog, or findViewById returns null and the setText
            // calls below throw.
            final TextView title = (TextView)dialogView.findViewById(com.branoro.R.id.title);
            final TextView content = (TextView)dialogView.findViewById(com.exmidea.R.id.content);
            final TextView version = (TextView)dialogView.findViewById(R.id.version);

            AlertDialog dialog = new AlertDialog.Builder(context,R.style.AppUpdateDialog)
                    .setView(dialogView)
                    .create();

            final McDialogFragment fragment = McDialogFragment.newInstance(dialog);
            title.setText(context.getString(R.string.app_update_title_format,module.getName()));
            version.setText(context.getString(R.string.app_new_version_format,module.getVersion()));
            // getSize() is multiplied by 1024 before formatting, so it is taken as a count of
            // 1024-byte units. For example, 2048 is passed on as 2097152.
            appSize.setText(context.getString(R.string.app_size_format, FileUtil.convertFileSize(module.getSize() * 1024)));
            content.setText(module.getReleaseNote());
            // Lets long release notes scroll inside the TextView.
            content.setMovementMethod(ScrollingMovementMethod.getInstance());

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleBean.getInstance(context).update(module);
                    fragment.dismiss();
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                }
            });

            // Read once when the dialog is built. A download finishing while the dialog is open
            // does not change the cancel button.
            final boolean canOpen = ModuleBean.getInstance(context).isExits(module);
            if(canOpen){
                cancelBtn.setText(R.string.app_update_dialog_enter);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openModule(context, module);
                    }
                });
            }else{
                cancelBtn.setText(R.string.app_update_dialog_cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.dismiss();
                    }
                });
            }

            // Runs after the listeners are set, so a forced update leaves only OK and the close
            // icon.
            if(module.isForceUpdate()){
                cancelBtn.setVisibility(View.GONE);
            }

        fragment.show(context.getSupportFragmentManager());
    }

    /**
     * Gatekeeper for launching a module from elsewhere. It returns true only in the last branch:
     * the module is not deprecated, needs no favorite tip, and filter did not consume it; the
     * caller then goes on to open it. A deprecated module gets a non-cancelable notice. A visible
     * module that is not a favorite, or not present per the remote module service, gets a prompt
     * to add it. Both dialog cases return false, and so does a module filter consumed. The finish
     * flag only controls whether the dialog buttons close the activity. When filter handles the
     * module, the activity is finished regardless of that flag.
     */
    public static boolean checkModule(@NonNull final FragmentActivity context, @NonNull final ModuleInfo module, final boolean finish) throws RemoteException {
        boolean result = false;
        if(module.isDeprecated()){
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.module_is_ban)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finish) {
                                context.finish();
                            }
                        }
                    })
                    .create();


            final McDialogFragment dialogFragment = McDialogFragment.newInstance(dialog);
            // Not cancelable, so back or an outside touch cannot skip the button that may finish
            // the activity.
            dialogFragment.setCancelable(false);
            dialogFragment.show(context.getSupportFragmentManager());
        }else if (!module.isHidden() && needFavoriteTip(module)) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.module_add_tips)
                    .setPositiveButton(R.string.module_goto_add, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ModuleDetailActivity.start(context, module);
                            dialog.dismiss();
                            if (finish) {
                                context.finish();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (finish) {
                                context.finish();
                            }
                        }
                    })
                    .create();


            final McDialogFragment dialogFragment = McDialogFragment.newInstance(dialog);
            dialogFragment.setCancelable(false);
            dialogFragment.show(context.getSupportFragmentManager());
        } else {
            result = filter(context, module);
            if (!result) {
                context.finish();
            }
        }

        return result;
    }

    /**
     * Queries the module interface from WebAidlManger.getInterface(), which can throw
     * RemoteException; checkModule passes that on to its caller. Returns true when the module is
     * not a favorite or is not present there.
     */
    private static boolean needFavoriteTip(ModuleInfo module) throws RemoteException {
        return !module.isFavorite() || !WebAidlManger.getInterface().getIModule().isExits(module);
    }

    /**
     * A module that is already present opens by type. Types 0 and 1 open in the WebHelper
     * container by identifier, type 2 goes through callForeignApp, and any other type gets an
     * unknown-module toast. A missing module is downloaded through ModuleBean.update right away on
     * Wi-Fi, or otherwise after the user confirms a download dialog.
     */
    public static void openModule(@NonNull final FragmentActivity context,@NonNull final ModuleInfo module) {
        final boolean isExisted =  ModuleBean.getInstance(context).isExits(module);
        if (isExisted) {
            if(module.getModType() == 0 || module.getModType() == 1){
                // Host packages whose name contains this fixed string also pass shareRange(-100).
                // Everything else about the launch is identical.
                if(context.getPackageName().contains("com.tcl")){
                    WebHelper.intent(context)
                            .identifier(module.getIdentifier())
                            .from(From.MAIN)
                            .userAgent(UserAgentType.AppStore)
                            .shareRange(-100)
                            .start();
                }else {
                    WebHelper.intent(context)
                            .identifier(module.getIdentifier())
                            .from(From.MAIN)
                            .userAgent(UserAgentType.AppStore)
                            .start();
                }
            }else if(module.getModType() == 2){
                callForeignApp(context,module);
            }else{
                ToastBean.getInstance().showToast(R.string.unknown_module);
            }
        } else {
            if (!SystemUtil.isWifiConnected(context)) {
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.module_not_exits_tips)
                        .setPositiveButton(com.branoro.wrap.R.string.download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ModuleBean.getInstance(context)
                                        .update(module);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).create();

                final McDialogFragment dialogFragment = McDialogFragment.newInstance(dialog);

                dialogFragment.show(context.getSupportFragmentManager());
            } else {
                ModuleBean.getInstance(context)
                        .update(module);
            }
        }

    }

    /**
     * Launches the installed app named by the module's Android package. getPackageInfo throws
     * NameNotFoundException when that app is not installed. iterator().next() throws when the
     * package has no launcher activity. Both exceptions, as well as any failure while building or
     * encrypting the payload, end in the catch and show the no-associated-app toast.
     */
    public static void callForeignApp(@NonNull FragmentActivity context, @NonNull ModuleInfo module){
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(module.getAndroidPackage(), 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                Intent appIntent = getAppOpenIntentByPackageName(context,module.getAndroidPackage());
                // whitelisted apps receive the encrypted login credentials
                if(isWhiteList(module.getAndroidPackage())){
                    // The payload holds the user id, the decrypted stored password and a fixed
                    // flag. It is encrypted with AESUtil and attached as a string extra, but only
                    // when a launch intent was found.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user", MapSDK.getUid());
                    jsonObject.put("pwd", AlgorithmUtil.MdCipher.decryptString(MapSDK.getPassword()));
                    jsonObject.put("flag", "MEIYUN");
                    String encode = null;
                    // toString() of this populated object is never empty, so in practice this
                    // check only guards against a null launch intent.
                    if(appIntent != null && !TextUtils.isEmpty(jsonObject.toString())){
                        encode = AESUtil.encryptString(jsonObject.toString());
                        appIntent.putExtra("drarezoData", encode);
                    }
                }
                // The calling activity is finished right after the other app is started.
                context.startActivity(appIntent);
                context.finish();
            }
        }catch (Exception e){
            ToastBean.getInstance().showToast(R.string.mc_no_install_associate_app);
        }
    }

    /**
     * Scans every launcher activity on the device and picks the first one whose package matches.
     * It returns an intent with NEW_TASK and RESET_TASK_IF_NEEDED pointing at that activity, or
     * null when nothing matches.
     */
    private static Intent getAppOpenIntentByPackageName(Context context, String packageName){
        String                mainAct = null;
        PackageManager        pkgMag  = context.getPackageManager();
        Intent                intent  = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> list  = pkgMag.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

        for(int i=0;i<list.size();i++){
            ResolveInfo info = list.get(i);
            if(info.activityInfo.packageName.equals(packageName)) {
                mainAct = info.activityInfo.name; break;
            }
        }

        if(TextUtils.isEmpty(mainAct)){
            intent=null;
        }else {
            intent.setComponent(new ComponentName(packageName, mainAct));
        }
        return intent;
    }

    /**
     * Exact-match list of the only two packages that receive the credential payload in
     * callForeignApp.
     */
    private static boolean isWhiteList(String packageName){
        return TextUtils.equals(packageName, "com.tcl.cloud.client")||TextUtils.equals(packageName, "com.branoro.mission.test");
    }

    /**
     * Maps module state to button text and progress. The checks run in order, so download states
     * win over the favorite and update flags. For example, an updatable favorite that is
     * downloading shows "downloading" with its progress, not "to update". During a download,
     * progress is read from the module's tag, on the same scale where downloaded sets 100, and is
     * 0 when the tag is unset. A tag that is not an Integer throws ClassCastException.
     */
    public static void updateProgressButton(ModuleInfo module, ProgressButton button){
        if(module.getState() == ModuleInfo.STATE_WAITING){
            button.setProgress(0);
            button.setCurrentText(R.string.waiting);
        }else if(module.getState() == ModuleInfo.STATE_DOWNLOADING){
            button.setCurrentText(com.branoro.wrap.R.string.downloading);
            button.setProgress(module.getTag() == null ? 0 : (Integer) module.getTag());
        }else if(module.getState() == ModuleInfo.STATE_DOWNLOADED){
            button.setProgress(100);
            button.setCurrentText(R.string.install_app);
        }else if(!module.isFavorite()){
            button.setState(ProgressButton.STATE_NORMAL);
            button.setCurrentText(R.string.add_app);
        }else if(module.isUpdatable()){
            button.setState(ProgressButton.STATE_NORMAL);
            button.setCurrentText(R.string.to_update);
        }else if(module.getState() == ModuleInfo.STATE_INSTALLED){
            // An installed state alone is not enough. ModuleBean must also find the module
            // locally, or the button offers the download again.
            if(ModuleBean.getInstance(button.getContext()).isExits(module)){
                button.setState(ProgressButton.STATE_FINISH);
                button.setCurrentText(R.string.open_app);
                button.setCurrentText(R.string.open_app);
            }else{
                button.setState(ProgressButton.STATE_NORMAL);
                button.setCurrentText(com.branoro.wrap.R.string.download);
            }
        }else{
            // A favorite that is not updatable and not in any checked state falls back to the
            // update label.
            button.setState(ProgressButton.STATE_NORMAL);
            button.setCurrentText(R.string.to_update);
        }
    }

    /**
     * Variant for category lists. Favorites that are not waiting or downloading show a remove
     * label instead of open or update, whatever their install state.
     */
    public static void updateProgressButton4Category(ModuleInfo module, ProgressButton button){
        if(module.getState() == ModuleInfo.STATE_WAITING){
            button.setProgress(0);
            button.setCurrentText(R.string.waiting);
        }else if(module.getState() == ModuleInfo.STATE_DOWNLOADING){
            button.setCurrentText(com.branoro.wrap.R.string.downloading);
            button.setProgress(module.getTag() == null ? 0 : (Integer) module.getTag());
        }else if(module.getState() == ModuleInfo.STATE_DOWNLOADED){
            button.setProgress(100);
            button.setCurrentText(R.string.install_app);
        }else if(!module.isFavorite()){
            button.setState(ProgressButton.STATE_NORMAL);
            button.setCurrentText(R.string.add_app);
        }else if(module.getState() == ModuleInfo.STATE_INSTALLED){
            button.setState(ProgressButton.STATE_FINISH);
            button.setCurrentText(R.string.remove_app);
        }else{
            button.setState(ProgressButton.STATE_FINISH);
            button.setCurrentText(R.string.remove_app);
        }

        // Runs after the state chain, so display type 1 overrides every text and state set above
        // and leaves the button disabled.
        if(module.getDisplayType() == 1){
            button.setState(ProgressButton.STATE_DISABLED);
            button.setCurrentText(R.string.default_value);
        }
    }

    /**
     * Shows the app store tips dialog. Its only control, OK, dismisses it.
     */
    public static void showAppstoreTipsDialog(@NonNull final FragmentActivity context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_app_tips_dialog,null);
        Button okBtn = (Button) dialogView.findViewById(R.id.ok_btn);
        AlertDialog dialog = new AlertDialog.Builder(context,R.style.AppUpdateDialog)
                .setView(dialogView)
                .create();
        final McDialogFragment fragment = McDialogFragment.newInstance(dialog);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        });
        fragment.show(context.getSupportFragmentManager());
    }

}
