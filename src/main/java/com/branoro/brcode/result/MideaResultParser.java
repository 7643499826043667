package com.branoro.brcode.result;

import com.google.zxing.Result;

import java.util.HashMap;

/**
 * 内部解析器
 */
public class MideaResultParser extends ResultParser {

    @Override
    public MideaParsedResult parse(Result theResult) {
        try {
            String mideaStr = theResult.getText();
            int rawResultPrefixIndex = mideaStr.indexOf("mc://");
            if (rawResultPrefixIndex > -1) {
                String prefixStr = "mc://";
                String option = mideaStr.substring(prefixStr.length() + rawResultPrefixIndex, mideaStr.indexOf("?"));
                HashMap<String, String> value = new HashMap<String, String>();
                String paramStr = mideaStr.substring(mideaStr.indexOf("?") + 1);
                String[] params = paramStr.split("&");
                if (params.length > 0) {
                    for (String str : params) {
                        String[] val = str.split("=");
                        value.put(val[0], val[1]);
                    }
                }
                return new MideaParsedResult(option, value, mideaStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
