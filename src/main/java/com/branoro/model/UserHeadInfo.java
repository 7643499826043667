/*
 * Describes a user's avatar record, which ORMLite stores with uid, headUrl and sign and which
 * Android components pass around as a Parcelable. getCacheKey picks the key for caching the
 * avatar. It uses the head URL when one is present; otherwise it builds a key once from uid,
 * appkey and the current time and keeps it in the instance.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UserHeadInfo implements Parcelable {

    public static final Parcelable.Creator<UserHeadInfo> CREATOR = new Creator<UserHeadInfo>() {
        @Override
        public UserHeadInfo createFromParcel(Parcel source) {
            return new UserHeadInfo(source);
        }

        @Override
        public UserHeadInfo[] newArray(int size) {
            return new UserHeadInfo[size];
        }
    };

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String headUrl;
    @DatabaseField
    private String sign;
    private String appkey;
    private String cacheKey;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public UserHeadInfo() {
        super();
    }

    /**
     * 获取缓存key
     *
     * @return headUrl 存在返回 headUrl，不存在返回 uid + appkey + 时间截 组成的字符串
     *
     */
    public String getCacheKey() {
        String result;
        // headUrl is the key whenever it is non-null and non-empty.
        if (!TextUtils.isEmpty(headUrl)) {
            result = headUrl;
        } else {
            // The generated key is stored, so later calls on this instance return the same value
            // rather than a new timestamp. For example, uid "u1" and appkey "k" at 123 ms give
            // "u1k123"; a null appkey gives "u1null123".
            if (TextUtils.isEmpty(cacheKey)) {
                cacheKey = uid + appkey + String.valueOf(System.currentTimeMillis());
            }
            result = cacheKey;
        }
        return result;
    }

    public static UserHeadInfo build(String uid) {
        return new UserHeadInfo(uid);
    }

    public static UserHeadInfo build(String uid, String appkey) {
        return new UserHeadInfo(uid, appkey);
    }

    /**
     * Leaves appkey null, which then appears as "null" inside a generated cache key.
     */
    private UserHeadInfo(String uid) {
        super();
        this.uid = uid;
    }


    public UserHeadInfo(String uid, String appkey) {
        this.uid = uid;
        this.appkey = appkey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same six values in this order. cacheKey is included so
        // a generated key survives parceling.
        dest.writeInt(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.headUrl);
        dest.writeString(this.sign);
        dest.writeString(this.appkey);
        dest.writeString(this.cacheKey);
    }

    protected UserHeadInfo(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readString();
        this.headUrl = in.readString();
        this.sign = in.readString();
        this.appkey = in.readString();
        this.cacheKey = in.readString();
    }
}
