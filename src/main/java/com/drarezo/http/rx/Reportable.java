package com.drarezo.http.rx;

import android.content.Context;

/**
 * Lets an error handler decide which failures are reported (e.g. to the crash log) and how.
 */
public interface Reportable {

    boolean needToReport(Throwable e);

    void report(Context context, Throwable e);
}
