/*
 * Shows the app's version, checks for a newer release when the screen is created, and reports a
 * finished download or withdrawn consent to the caller through its result. onCreate fills the
 * version line, wires the disagree button and then calls checkUpdate. If a newer release exists,
 * checkUpdate starts its download and sets the update line to 0 percent. Progress events delivered
 * to onEvent on the main thread then update that line, show the failure text, or finish with
 * RESULT_FINISH and the file path. Confirming the disagree dialog finishes with RESULT_LOGOUT
 * instead.
 */
package com.branoro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.drarezo.http.result.Result;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * About the app: its name and version, the progress of an app update, and withdrawing the
 * agreement to the privacy terms. Its result tells SettingActivity what to do: 1 with the update
 * file as data closes the settings, 2 without data logs out.
 */
public class SettingAboutActivity extends McBaseActivity {

    /**
     * RESULT_FINISH comes with an Intent holding the downloaded file's path under "path";
     * RESULT_LOGOUT comes with no data, so the caller tells the two apart by code.
     */
    public static final int RESULT_FINISH = 1;
    public static final int RESULT_LOGOUT = 2;

    private TextView versionView;
    private TextView updateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_setting_about);
        getCustomActionBar().setTitle(getString(com.branoro.connect.R.string.setting_about));
        versionView = (TextView) findViewById(com.branoro.connect.R.id.setting_about_version);
        updateView = (TextView) findViewById(com.branoro.connect.R.id.setting_about_update);
        // The version comes from URL.APP_VERSION and is formatted into the version format string.
        versionView.setText(getString(com.branoro.connect.R.string.setting_about_version_format, URL.APP_VERSION));
        findViewById(com.branoro.connect.R.id.setting_about_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDisagree();
            }
        });
        // The check runs on every creation, including when a configuration change recreates the
        // activity.
        checkUpdate();
    }

    /** Asks the MAM server for the latest release; a newer one is downloaded, its progress shown here. */
    void checkUpdate() {
        // The request runs on the IO scheduler and its result arrives on the main thread.
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so a late
        // response does not reach a destroyed screen.
        MapSDK.provideMapRestClient(this).checkUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result<CheckUpdate>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new MapObserver<Result<CheckUpdate>>() {
                    @Override
                    public void onSuccess(Result<CheckUpdate> result) throws Exception {
                        // getData() may be null; latest is then null and nothing happens, the same
                        // as for a failed result or when there is no newer version.
                        VersionInfo latest = result.getData() == null ? null : result.getData().getLatestVersion();
                        if (result.isSuccess() && latest != null && latest.hasNewVersion()) {
                            // The task is started but not kept, so this screen cannot cancel it;
                            // onEvent shows its progress. The file name is a fixed prefix plus the
                            // latest version and ".apk", placed under URL.CACHE_PATH.
                            MapSDK.getUpdateAppTask(latest.getBundle(), URL.CACHE_PATH, "MideaCcs" + latest.getVersion() + ".apk").start();
                            updateView.setText(getString(com.branoro.connect.R.string.setting_about_update_progress, 0));
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // A failed check is only logged; the update line keeps the text from the
                        // layout.
                        MLog.e(e);
                    }
                });
    }

    /**
     * Asks before withdrawing consent; the negative button only closes the dialog. The dialog is
     * shown through McDialogFragment and the support fragment manager.
     */
    void clickDisagree() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(com.branoro.connect.R.string.setting_about_disagree_message)
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .setPositiveButton(com.melletix.k9.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_LOGOUT);
                        finish();
                    }
                })
                .create();
        McDialogFragment.newInstance(dialog).show(getSupportFragmentManager());
    }

    /**
     * Three cases: progress Integer.MIN_VALUE shows the failure text. Any value under 100, or 100
     * without a path, shows that number in the progress text (42 gives the 42 percent line). 100
     * with a path ends the screen with the file path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshAppUpdateProgressEvent event) {
        if (event.getProgress() == Integer.MIN_VALUE) {
            updateView.setText(com.branoro.connect.R.string.setting_about_update_failed);
        } else if (event.getProgress() < 100 || event.getPath() == null) {
            updateView.setText(getString(com.branoro.connect.R.string.setting_about_update_progress, event.getProgress()));
        } else {
            // The update is downloaded: the settings close so that it can be installed.
            setResult(RESULT_FINISH, new Intent().putExtra("path", event.getPath()));
            finish();
        }
    }
}
