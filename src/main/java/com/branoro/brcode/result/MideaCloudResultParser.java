/*
 * Claims scanned text for the cloud-disk result when it contains either of two fixed host markers,
 * otherwise returns null.
 */
package com.branoro.brcode.result;

import com.google.zxing.Result;

/**
 * 网盘解析器
 */
public class MideaCloudResultParser extends ResultParser {
    @Override
    public MideaCloudParsedResult parse(Result theResult) {
        String mideaCloudStr = theResult.getText();
        if (mideaCloudStr.contains("netdisk.brand.example") || mideaCloudStr.contains("10.16.68.36"))
            return new MideaCloudParsedResult(mideaCloudStr);
        return null;
    }
}
