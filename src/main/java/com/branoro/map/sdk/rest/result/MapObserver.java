/*
 * Rx observer built on the SDK context that flags only SQLiteDatabaseLockedException for
 * reporting. That case is reported as a throwable carrying the database helper's dump, sent
 * through the context when it implements IReport.
 */
package com.branoro.map.sdk.rest.result;

import android.content.Context;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.common.sdk.IReport;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.tencent.wcdb.database.SQLiteDatabaseLockedException;

public abstract class MapObserver<T extends Result> extends McObserver<T> {

    public MapObserver() {
        super(MapSDK.getContext());
    }

    @Override
    public boolean needToReport(Throwable e) {
        return e instanceof SQLiteDatabaseLockedException;
    }

    @Override
    public void report(Context context, Throwable e) {
        if (context instanceof IReport) {
            if (e instanceof SQLiteDatabaseLockedException) {
                // The helper is opened for the current uid. If dump() throws, that exception is
                // reported instead, and the helper is closed afterwards.
                MSSqliteOpenHelper helper = MSSqliteOpenHelper.getHelperWithUid(MapSDK.getContext(), MapSDK.getUid());
                Throwable throwable;
                try {
                    throwable = new Throwable(helper.dump());
                } catch (Exception ex) {
                    throwable = ex;
                }
                ((IReport) context).reportException(throwable);
                helper.close();
            } else {
                ((IReport) context).reportException(e);
            }
        }
    }

}
