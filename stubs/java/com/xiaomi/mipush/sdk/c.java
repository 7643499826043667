/*
 * Stand-in for the Xiaomi push SDK's logger setup under its shipped (renamed) name: a(context,
 * logger) sets the logger, as Logger.setLogger does.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class c {

    public static void a(Context context, final com.xiaomi.a.a.c.a_2 logger) {
        Logger.setLogger(context, new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                logger.setTag(tag);
            }

            @Override
            public void log(String content, Throwable t) {
                logger.log(content, t);
            }

            @Override
            public void log(String content) {
                logger.log(content);
            }
        });
    }
}
