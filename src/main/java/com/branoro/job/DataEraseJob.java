/*
 * Job that carries out a pending data erase. If default shared preferences hold a task id under
 * KEY, it clears internal and external app data and reports the outcome for that task id to the
 * map REST client. On full success it also clears the preferences and restarts the app. It returns
 * SUCCESS when there was nothing to erase or all data was cleared, otherwise RESCHEDULE so the job
 * library runs it again; McJonCreator builds it from TAG.
 */
package com.branoro.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.drarezo.http.rx.McObserver;
import com.branoro.activity.SplashActivity;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.commonui.AppManager;
import com.branoro.events.ShowLoadingDialogEvent;
import com.branoro.map.sdk.MapSDK;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;

public class DataEraseJob extends Job {

    public static final String TAG = "DataEraseJob";

    public static final String KEY = "DataErase";

    @Override
    @NonNull
    protected Result onRunJob(@NonNull Params params) {
        // -1 marks no pending task; any other stored value, including 0, is treated as a task id.
        final int taskId = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(KEY, -1);
        boolean needToErase = taskId != -1;
        boolean deleteInternal = true, deleteExternal = true, result = false;
        final StringBuilder sb = new StringBuilder();
        if (needToErase) {
            try {
                FileUtil.clearApplicationData(getContext());
            }catch (Exception ignore){
                deleteInternal = false;
            }
            // External data is cleared only when storage is mounted or not removable; when
            // skipped, deleteExternal stays true, so absent removable storage does not block
            // success.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                try {
                    FileUtil.clearExternalApplicationData(getContext());
                }catch (Exception ignore){
                    deleteExternal = false;
                }
            }

            if (!deleteInternal) {
                sb.append("delete internal data error;");
            }

            if (!deleteExternal) {
                sb.append("delete external data error;");
            }

            if (deleteInternal && deleteExternal) {
                result = true;
            }else{
                result = false;
            }

            // Picks the completion or error endpoint from the erase result; the report's outcome
            // does not change this job's Result, and its failures are only logged.
            Observable.just(result)
                    .concatMap(new Function<Boolean, ObservableSource<com.drarezo.http.result.Result>>() {
                        @Override
                        public ObservableSource<com.drarezo.http.result.Result> apply(Boolean erased) throws Exception {
                            if (erased) {
                                return MapSDK.provideMapRestClient(getContext()).dataEraseComplete(taskId);
                            }else{
                                return MapSDK.provideMapRestClient(getContext()).dataEraseError(taskId,sb.toString());
                            }
                        }
                    }).subscribe(new McObserver<com.drarezo.http.result.Result>(getContext()) {
                @Override
                public void onSuccess(com.drarezo.http.result.Result result) throws Exception {

                }

                @Override
                public void onFailed(Throwable e) {
                    MLog.e(e);
                }

                @Override
                public void report(Context context, Throwable e) {

                }
            });


        }


        // Example: no task id gives success true; a task whose internal clear threw gives result
        // false and RESCHEDULE.
        boolean success = !needToErase || result;

        if (success) {
            EventBus.getDefault().post(ShowLoadingDialogEvent.hideLoading());
        }

        if(result) {
            // Clearing every preference also removes KEY, so a later run reads -1 and does
            // nothing.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().clear().apply();
            if(!AppManager.getActivityStack().empty()) {
                restartApp(getContext());
            }
        }

        return success ? Result.SUCCESS : Result.RESCHEDULE;
    }

    public static void scheduleJob() {
        // Runs 30 to 40 seconds after scheduling and only on a connected network.
        new JobRequest.Builder(TAG).setExecutionWindow(30_000L, 40_000L)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .build().schedule();
    }

    public static void scheduleJobImmediately(){
        // Starts as soon as possible with no network requirement.
        new JobRequest.Builder(TAG).startNow().build().schedule();
    }

    public static boolean enable(Context context){
        // Reads with a default of 0, so only a stored non-zero id reports true, while onRunJob
        // also acts on a stored 0.
        int taskId = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
        return taskId != 0;
    }

    public static void cancelAll(){
        JobManager.instance().cancelAllForTag(TAG);
    }
    private  void restartApp(Context context) {
        Intent mStartActivity = new Intent(context, SplashActivity.class);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        // The alarm launches SplashActivity 100 ms later, after System.exit below has ended the
        // process.
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(mgr!=null)
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

}
