/*
 * Fluent logger configuration: every method returns a LogConfig so calls chain, including
 * registering Parser classes used to format objects.
 */
package com.branoro.common.sdk.log;

public interface LogConfig {
    LogConfig configAllowLog(boolean allowLog);

    LogConfig configLevel(int level);

    LogConfig configTagPrefix(String tag);

    LogConfig configShowBorders(boolean showBorders);

    LogConfig configFormatTag(String format);

    LogConfig addParserClass(Class<? extends Parser>... classes);
}
