/*
 * Keeps a SiGe code's raw text under SIGE_JSON or SIGE_URL and can expose it as a JSON object.
 */
package com.branoro.brcode.result;

import org.json.JSONException;
import org.json.JSONObject;

public class SiGeCodeParsedResult extends ParsedResult {

    private String result;

    public SiGeCodeParsedResult(String result, ParsedResultType type) {
        super(type);
        this.result = result;
    }


    @Override
    public String getDisplayResult() {
        return "四格(" + getType() + "):" + result;
    }

    /**
     * Returns the text parsed as JSON; when it is not a valid object, the empty object made first
     * receives the text under the key result.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                jsonObject.put("result", result);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return jsonObject;
    }
}
