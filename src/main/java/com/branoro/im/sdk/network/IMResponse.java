/*
 * Parses one framed socket message into its parts and, for JSON payloads, into request and
 * response fields. A constructor stores the frame through parseBytes, decodes the payload into a
 * JSON object in getRawData, optionally adds an err object for a timeout or failure, and then
 * parseMessage reads sq, sid, cid and either the error or the data from that object. The resulting
 * state drives isSuccess, and testError can override it afterwards.
 */
package com.branoro.im.sdk.network;

import android.text.TextUtils;

import com.branoro.im.sdk.type.TransmissionType;
import com.branoro.im.sdk.utils.MsgUtil;
import com.branoro.im.sdk.utils.SecurityUtil;

import io.netty.channel.ChannelHandlerContext;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IMResponse {
    public enum State {
        SUCCESS, FAILED, TIMEOUT
    }
    private byte mType;
    private byte[] mLengthArray;
    private byte[] mDataArray;
    private byte[] mCrcArray;
    private byte[] mBytes;
    private String mRawData;
    private JSONObject mRawDataObj;
    private State state;
    private int sq;
    private String sid;
    private String cid;
    private String errorCode;
    private String errorMsg;
    private String data;
    private ChannelHandlerContext ctx;
    private JSONObject dataObject;

    /**
     * Builds a response with a forced outcome; RequestWrapper passes the original request bytes
     * here, so sq, sid and cid come from the request's own JSON. TIMEOUT adds err code -2 and
     * FAILED adds -1; because parseMessage then sees that err key, state ends as FAILED for JSON
     * frames even when TIMEOUT was passed, while other frame types keep the given state.
     */
    public IMResponse(byte[] bytes, State state) {
        this.parseBytes(bytes);
        // Must run before the switch so the decoded payload object exists to receive the err
        // entry.
        this.getRawData();
        this.state = state;
        switch (state) {
            case SUCCESS:
                break;
            case TIMEOUT:
                try {
                    JSONObject err = new JSONObject();
                    err.put("code", "-2");
                    err.put("msg", "超时");
                    if (mRawDataObj == null) {
                        mRawDataObj = new JSONObject();
                    }
                    mRawDataObj.put("err", err);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    JSONObject err = new JSONObject();
                    err.put("code", "-1");
                    err.put("msg", "服务器连接失败");
                    if (mRawDataObj == null) {
                        mRawDataObj = new JSONObject();
                    }
                    mRawDataObj.put("err", err);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        this.parseMessage();
    }

    /**
     * Used for frames received from the server; state starts as SUCCESS but parseMessage turns it
     * to FAILED when the payload holds an err object.
     */
    public IMResponse(byte[] bytes) {
        state = State.SUCCESS;
        this.parseBytes(bytes);
        this.getRawData();
        this.parseMessage();
    }

    /**
     * Splits a frame laid out as one type byte, four length bytes, the payload and two CRC bytes;
     * the declared length is stored but not checked. Example: a 10-byte frame gives type at index
     * 0, length at 1-4, payload at 5-7 and CRC at 8-9. A frame shorter than 7 bytes makes an index
     * or copyOfRange call throw.
     */
    private void parseBytes(byte[] bytes) {
        this.mBytes = bytes;
        this.mType = bytes[0];
        this.mLengthArray = Arrays.copyOfRange(bytes, 1, 5);
        this.mDataArray = Arrays.copyOfRange(bytes, 5, bytes.length - 2);
        this.mCrcArray = Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length);
    }

    /**
     * Only JSON and JSON_ENCRYPT frames are read; other types leave sq, sid, cid and the error
     * fields at their defaults. The presence of err, not its content, decides failure.
     */
    private void parseMessage() {
        switch (getType()) {
            case JSON_ENCRYPT:
            case JSON:
                // The opt getters return 0 or an empty string for missing keys instead of
                // throwing.
                this.sq = mRawDataObj.optInt("sq");
                this.sid = mRawDataObj.optString("sid");
                this.cid = mRawDataObj.optString("cid");
                if(mRawDataObj.has("err")){
                    state = State.FAILED;
                    JSONObject objErr = mRawDataObj.optJSONObject("err");
                    errorCode = objErr.optString("code");
                    errorMsg = objErr.optString("msg");
                }else{
                    this.state = State.SUCCESS;
                    // Both forms are kept: dataObject is null when data is not a JSON object,
                    // while data holds its text form, which RequestWrapper feeds to Gson.
                    dataObject = mRawDataObj.optJSONObject("data");
                    data = mRawDataObj.optString("data");
                }
                break;
        }
    }

    public TransmissionType getType() {
        return TransmissionType.valueOf(this.mType);
    }

    /**
     * Decodes the payload once and caches it; JSON_ENCRYPT payloads are decrypted and then
     * decompressed before UTF-8 decoding. Any exception, including invalid JSON, is only printed
     * and leaves mRawDataObj null.
     */
    private String getRawData() {
        if (TextUtils.isEmpty(this.mRawData) && mDataArray != null && mDataArray.length > 0) {
            try {
                switch (getType()) {
                    case JSON_ENCRYPT:
                        mRawData = new String(MsgUtil.decompress(SecurityUtil.decrypt4IM(mDataArray)), "UTF-8");
                        break;
                    case JSON:
                        this.mRawData = new String(mDataArray, "UTF-8");
                        break;
                }
                mRawDataObj = new JSONObject(mRawData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.mRawData;
    }

    public byte[] getCRC() {
        return this.mCrcArray;
    }


    public boolean isSuccess() {
        return state == State.SUCCESS;
    }

    public byte[] getBytes() {
        return this.mBytes;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getCid() {
        return cid;
    }

    public String getSid() {
        return sid;
    }

    public int getSq() {
        return sq;
    }


    public String getData() {
        return data;
    }

    public JSONObject getDataObject() {
        return dataObject;
    }

    public ChannelHandlerContext getCtx() {
        return ctx;
    }

    public void setCtx(ChannelHandlerContext ctx) {
        this.ctx = ctx;
    }

    public JSONObject getmRawDataObj() {
        return mRawDataObj;
    }

    /**
     * Marks the response failed with the given code and message without touching the parsed JSON.
     */
    public void testError(String code, String msg) {
        state = State.FAILED;
        errorCode = code;
        errorMsg = msg;
    }
}
