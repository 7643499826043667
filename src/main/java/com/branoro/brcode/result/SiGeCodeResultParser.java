/*
 * Classifies SiGe codes: text with quoted type and code tokens must be JSON with both keys
 * non-empty to become SIGE_JSON; other text becomes SIGE_URL when it holds one of two fixed marker
 * sets.
 */
package com.branoro.brcode.result;

import android.text.TextUtils;

import com.google.zxing.Result;

import org.json.JSONObject;

public class SiGeCodeResultParser extends ResultParser {

    @Override
    public ParsedResult parse(Result theResult) {
        String result = theResult.getText();
        // Once the quoted tokens appear the URL markers are never checked, so invalid JSON or an
        // empty key returns null.
        if (result.contains("\"type\"") && result.contains("\"code\"")) {
            // 四格的二维码
            try {
                // 尝试判断是否是json
                JSONObject jsonObject = new JSONObject(result);
                if (!TextUtils.isEmpty(jsonObject.optString("type")) && !TextUtils.isEmpty(jsonObject.optString("code")))
                    return new SiGeCodeParsedResult(result, ParsedResultType.SIGE_JSON);
            } catch (Exception e) {
            }

        } else {
            // url格式的二维码
            if (result.contains("getVistCustInfoByLogId")) {
                return new SiGeCodeParsedResult(result, ParsedResultType.SIGE_URL);
            }

            // This marker set needs both the service path and type=express.
            if (result.contains("qrInfoApi/service.json") && result.contains("type=express")) {
                return new SiGeCodeParsedResult(result, ParsedResultType.SIGE_URL);
            }

        }
        return null;
    }

}
