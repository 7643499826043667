package com.branoro.common.sdk.log;

/**
 * JSON, XML parser
 *
 * @param <T> Parser type
 */
public interface Parser<T> {
    /**
     * Line separator shared by all parsers, taken from Constant.BR.
     */
    String LINE_SEPARATOR = Constant.BR;

    Class<T> parseClassType();

    String parseString(T t);
}
