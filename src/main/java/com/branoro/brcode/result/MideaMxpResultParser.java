/*
 * Treats any scanned text containing ServiceNumber as a service-number code and keeps it whole;
 * JSON parsing happens only later, in MideaScanCallback.
 */
package com.branoro.brcode.result;

import com.google.zxing.Result;

/**
 * 美行派扫码解析器
 */
public class MideaMxpResultParser extends ResultParser {
    @Override
    public MideaMxpParsedResult parse(Result theResult) {
        String mxpStr = theResult.getText();
        if (mxpStr.contains("ServiceNumber"))
            return new MideaMxpParsedResult(mxpStr);
        return null;
    }
}
