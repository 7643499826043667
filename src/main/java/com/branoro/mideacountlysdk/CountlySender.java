/*
 * Posts one pre-encoded form body to the server's /actions/sendmsg endpoint and logs the outcome;
 * Countly.tick submits one of these for each event to its single-thread executor. Any failure is
 * logged and the event is dropped, with no retry.
 */
package com.branoro.mideacountlysdk;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class CountlySender implements java.lang.Runnable
{
    /**
     * Each event can hold the one sender thread for up to about 30 s to connect plus 30 s per
     * read, which delays every event queued behind it.
     */
    private static final int CONNECT_TIMEOUT_IN_MILLISECONDS = 30000;
    private static final int READ_TIMEOUT_IN_MILLISECONDS = 30000;

    private String data;
    private String serverUrl;
    public CountlySender(String data, String serverUrl) {
        this.data = data;
        this.serverUrl = serverUrl;
    }

    public void run()
    {
        // The path is appended directly to serverUrl, so a server URL that ends in a slash
        // produces a double slash before "actions".
        String eventData =serverUrl + "/actions/sendmsg";

        Log.d("USER_ACTION", "eventData:"+eventData);

        URLConnection conn = null;
        BufferedInputStream responseStream = null;
        try {
            conn = urlConnectionForEventData(eventData);
            conn.connect();
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // writeBytes writes only the low byte of each char, which loses nothing here because
            // the URL-encoded body is plain ASCII.
            wr.writeBytes(data);
            wr.flush();
            wr.close();

            // For error statuses such as 404 or 500, getInputStream throws, so those replies end
            // in the IOException branch instead of the response-code check below.
            responseStream = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream response = new ByteArrayOutputStream(256);
            int c = 0;
            while((c = responseStream.read()) != -1){
                response.write(c);
            }

            int responseCode = ((HttpURLConnection)conn).getResponseCode();
            Log.d("USER_ACTION", "responseCode:"+responseCode);
            if (responseCode == 200) {
                try {
                    JSONObject responseDict = new JSONObject(response.toString("UTF-8"));
                    // A reply counts as a success only when the HTTP status is 200 and the JSON
                    // errorCode equals "200" (case ignored); if errorCode is missing, optString
                    // returns an empty string and the fail branch logs it.
                    if (responseDict.optString("errorCode").equalsIgnoreCase("200")) {
                        if (Countly.isDebug)
                        Log.d("USER_ACTION", "success:"+responseDict.toString());

                    } else {
                        if (Countly.isDebug)
                        Log.d("USER_ACTION", "fail:"+responseDict.toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (IOException e) {
            Log.e("USER_ACTION", "IOException:"+e.getMessage());
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.e("USER_ACTION", "NoSuchAlgorithmException:"+e.getMessage());
            e.printStackTrace();
        } catch (KeyManagementException e) {
            Log.e("USER_ACTION", "KeyManagementException:"+e.getMessage());
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection released whether the send succeeded or
            // failed.
            if(responseStream != null){
                try {
                    responseStream.close();
                } catch (IOException ignored) {}
            }
            if(conn != null && conn instanceof HttpURLConnection){
                ((HttpURLConnection)conn).disconnect();
            }
        }
    }

    /**
     * Builds a POST connection with a form-encoded body and caches turned off; setDoOutput(true)
     * must be set before getOutputStream is called in run.
     */
    URLConnection urlConnectionForEventData(String eventData) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URL url = new URL(eventData);
        URLConnection conn = null;

        conn =  url.openConnection();

        conn.setConnectTimeout(CONNECT_TIMEOUT_IN_MILLISECONDS);
        conn.setReadTimeout(READ_TIMEOUT_IN_MILLISECONDS);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);

        ((HttpURLConnection)conn).setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");


        return conn;
    }


}
