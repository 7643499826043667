/*
 * Accepts scanned text as a JSON command when it is non-empty, contains the substrings target and
 * action anywhere, and parses as JSON with Gson; the whole text is kept.
 */
package com.branoro.brcode.result;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.zxing.Result;

public class MideaJsonResultParser extends ResultParser {


    @Override
    public MideaJsonParsedResult parse(Result theResult) {

        // Any exception other than a JSON parse error is printed and ends in null.
        try {
            String jsonStr = theResult.getText();
            if (!TextUtils.isEmpty(jsonStr) && jsonStr.contains("target") && jsonStr.contains("action") && isGoodJson(jsonStr)) {
                return new MideaJsonParsedResult(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the parse outcome matters; the parsed tree is discarded and a JsonParseException means
     * false.
     */
    private boolean isGoodJson(String json) {
        try {
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }
}
