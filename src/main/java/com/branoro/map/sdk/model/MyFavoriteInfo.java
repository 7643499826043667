/*
 * Models a favorite record made of string ids, two int type codes, a timestamp and a free-form
 * body, and can be parceled. getBody turns a non-string body into Gson JSON in place. serialize
 * parses that JSON once into a typed object and caches it in element. writeToParcel and the Parcel
 * constructor move the fields in one fixed order. Element is not parceled, so after crossing a
 * parcel it is rebuilt from the body string on the first serialize call.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class MyFavoriteInfo implements Parcelable {

    private String sId;
    private String scene;
    private String fId;
    private String fName;
    private String toId;
    private int type;
    private int subType;
    /**
     * May hold either a String or any other object; getBody replaces a non-string value with its
     * Gson JSON string.
     */
    private Object body;

    /**
     * Being transient, Gson skips this field, and writeToParcel leaves it out as well.
     */
    private transient Object element;

    private String setting;
    private String push;
    private String mid;
    private long timestamp;
    private String remoteExt;


    public static final Parcelable.Creator<MyFavoriteInfo> CREATOR = new Parcelable.Creator<MyFavoriteInfo>() {

        @Override
        public MyFavoriteInfo createFromParcel(Parcel source) {
            return new MyFavoriteInfo(source);
        }

        @Override
        public MyFavoriteInfo[] newArray(int size) {
            return new MyFavoriteInfo[size];
        }

    };

    public MyFavoriteInfo() {
    }

    public String getSId() {
        return sId;
    }

    public void setSId(String id) {
        this.sId = id;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fid) {
        this.fId = fid;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fname) {
        this.fName = fname;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    /**
     * Converts the body in place, so later calls return the stored string without serializing
     * again. For example, a Map with key a and value 1 becomes the string {"a":1}. A null body
     * goes through Gson as well and becomes the string "null".
     */
    public String getBody() {
        if (!(this.body instanceof String)) {
            this.body = new Gson().toJson(this.body);
        }
        return this.body.toString();
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public Object getElement() {
        return this.element;
    }

    public void setElement(Object element) {
        this.element = element;
    }

    /**
     * Parses getBody with Gson only while element is null. After that, the cached object is
     * returned even if a different class is passed. If parsing yields null, element stays null and
     * the next call parses again.
     */
    public Object serialize(Class clz){
        if (this.element==null){
            setElement(new Gson().fromJson(getBody(), clz));
        }
        return this.element;
    }

    /**
     * Same caching as the Class overload, but takes a Type so generic targets such as a
     * parameterized List can be parsed.
     */
    public Object serialize(Type type){
        if (this.element==null){
            setElement(new Gson().fromJson(getBody(), type));
        }
        return this.element;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sId);
        dest.writeString(this.scene);
        dest.writeString(this.fId);
        dest.writeString(this.fName);
        dest.writeString(this.toId);
        // The two type codes are written as ints between the string ids and the body, in the order
        // the Parcel constructor reads them.
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        // A body not yet converted by getBody is written as Gson JSON, the same as getBody returns.
        dest.writeString(this.body == null ? null : getBody());
        dest.writeString(this.setting);
        dest.writeString(this.push);
        dest.writeString(this.mid);
        dest.writeLong(this.timestamp);
        dest.writeString(this.remoteExt);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A mismatch would shift
     * every later field.
     */
    public MyFavoriteInfo(Parcel in) {
        this.sId = in.readString();
        this.scene = in.readString();
        this.fId = in.readString();
        this.fName = in.readString();
        this.toId = in.readString();
        this.type = in.readInt();
        this.subType = in.readInt();
        // The body always comes back as a String or null, so getBody returns it without calling
        // Gson, and element starts out null.
        this.body = in.readString();
        this.setting = in.readString();
        this.push = in.readString();
        this.mid = in.readString();
        this.timestamp = in.readLong();
        this.remoteExt = in.readString();
    }

}
