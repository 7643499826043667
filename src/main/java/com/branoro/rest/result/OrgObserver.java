/*
 * Base Rx observer that logs every error and marks only SQLiteDatabaseLockedException as needing a
 * report. For a lock failure, report sends the database helper's dump instead of the original
 * exception, then closes the helper. Reports go out only when the context is an IOrgContext.
 */
package com.branoro.rest.result;

import android.content.Context;

import com.drarezo.http.rx.McObserver;
import com.branoro.IOrgContext;
import com.branoro.common.sdk.log.MLog;
import com.branoro.database.OrgDatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabaseLockedException;

public abstract class OrgObserver<T> extends McObserver<T> {
    public OrgObserver(Context context) {
        super(context);
    }

    @Override
    public boolean needToReport(Throwable throwable) {
        //数据库被锁时处理一下
        return throwable instanceof SQLiteDatabaseLockedException;
    }

    @Override
    public void onError(Throwable e) {
        MLog.e(e);
        super.onError(e);
    }

    @Override
    public void report(Context context, Throwable e) {
        if (context instanceof IOrgContext) {
            if (e instanceof SQLiteDatabaseLockedException) {
                Throwable err = null;
                // If dump() itself throws, that exception is reported instead, so a report is
                // still sent.
                try {
                    err = new Throwable(OrgDatabaseHelper.getHelper(mContext).dump());
                } catch (Exception e0) {
                    err = e0;
                }
                ((IOrgContext) context).reportException(err);
                // The helper is closed only on the lock path, after the dump has been reported.
                OrgDatabaseHelper.getHelper(mContext).close();
            } else {
                ((IOrgContext) context).reportException(e);
            }
        }
    }
}
