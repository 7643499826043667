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
                int queryIndex = mideaStr.indexOf("?");
                if (queryIndex < 0) {
                    queryIndex = mideaStr.length();
                }
                String option = mideaStr.substring(prefixStr.length() + rawResultPrefixIndex, queryIndex);
                HashMap<String, String> value = new HashMap<String, String>();
                String paramStr = queryIndex < mideaStr.length() ? mideaStr.substring(queryIndex + 1) : "";
                // With no query the empty string splits into one empty piece, so the map gets an
                // empty key; a lone & splits into no pieces, hence the length check.
                String[] params = paramStr.split("&");
                if (params.length > 0) {
                    for (String str : params) {
                        // Limit 2 keeps later = signs in the value, so a=b=c maps a to b=c, x maps
                        // to an empty value, and a repeated key keeps its last value.
                        String[] val = str.split("=", 2);
                        value.put(val[0], val.length > 1 ? val[1] : "");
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
