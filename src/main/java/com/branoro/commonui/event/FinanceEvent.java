/*
 * Turns the result Bundle that a liveness-check plugin returns in an Intent into a JSON string for
 * the caller. handleResult reads the "result" extra. When its check_pass flag is set, it returns
 * isSuccess true with the pic_result bytes Base64-encoded under imgUrl. Otherwise it returns
 * isSuccess false with a fixed failure message and an errCode.
 */
package com.branoro.commonui.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金融类插件返回类
 */
public class FinanceEvent {

    /**
     * Every branch overwrites response with a serialized JSONObject, even when a put throws,
     * because toString runs after the catch.
     */
    public static String handleResult(Intent intent) {
        String response = "";
        Bundle result = intent.getBundleExtra("result");
        if (result != null) {
            //检测的结果信息
            String resultStr = "";
            for (String key : result.keySet()) {
                resultStr += key + ",";
            }
            String mMove = result.getString("mMove");//移动结果
            String mRezion = result.getString("mRezion");//动作结果
            // getBoolean yields false when check_pass is absent, so a Bundle without that key
            // takes the failure branch.
            boolean isLivePassed = result.getBoolean("check_pass");//整体是否通过
            byte[] picbyte = result.getByteArray("pic_result");//图片结果

            if (!TextUtils.isEmpty(mMove)) {//检测到移动
            }
            if (!TextUtils.isEmpty(mRezion)) {//检测到动作
            }
            if (isLivePassed) {
                String base64Pic = Base64.encodeToString(picbyte, Base64.DEFAULT);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isSuccess", true);
                    jsonObject.put("imgUrl", base64Pic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response = jsonObject.toString();
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isSuccess", false);
                    jsonObject.put("message", "检测失败");
                    // errCode falls back to -1000, the same code the no-Bundle branch below
                    // reports, while a non-null mRezion string is passed through unchanged.
                    if(mRezion == null){
                        mRezion = "-1000";
                    }
                    jsonObject.put("errCode", mRezion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response = jsonObject.toString();
            }
        } else {
            // Reached when the Intent carries no "result" Bundle at all.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isSuccess", false);
                jsonObject.put("message", "检测失败");
                jsonObject.put("errCode", "-1000");
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                response = jsonObject.toString();
            }
        }
        return response;
    }

}
