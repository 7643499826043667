/*
 * Carries a location update as a raw JSON string that can be parceled, along with the inherited
 * eventProcess string. Parsing is deferred until getJsonObject is called. CREATOR calls the Parcel
 * constructor, which delegates to readFromParcel. That method reads json and then eventProcess,
 * the same order writeToParcel writes them.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatingMapLocationEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Creator<UpdatingMapLocationEvent> CREATOR = new Creator<UpdatingMapLocationEvent>() {
        @Override
        public UpdatingMapLocationEvent createFromParcel(Parcel source) {
            return new UpdatingMapLocationEvent(source);
        }

        @Override
        public UpdatingMapLocationEvent[] newArray(int size) {
            return new UpdatingMapLocationEvent[size];
        }
    };

    /**
     * Kept unparsed, so the parceled form is just the original text.
     */
    private String json;

    public UpdatingMapLocationEvent(String json) {
        this.json = json;
    }

    /**
     * Parses the stored string again on every call and does not cache the result. When parsing
     * throws JSONException, it prints the stack trace and returns null, so callers must
     * null-check.
     */
    public JSONObject getJsonObject() {
       JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The json string is written before eventProcess; readFromParcel reads them back in the
        // same order.
        dest.writeString(this.json);
        dest.writeString(eventProcess);
    }

    protected UpdatingMapLocationEvent(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.json = in.readString();
        this.eventProcess = in.readString();
    }
}
