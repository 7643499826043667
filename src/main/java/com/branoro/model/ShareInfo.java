/*
 * Holds the fields of a share card and moves them between JSON, an Android Parcel and a string
 * map. parse reads each field from a JSONObject, while the constructors and setters fill the same
 * fields directly. writeToParcel and the Parcel constructor serialize the fields in one fixed
 * order. getMap exports them under the ExtraMapKeyName keys, which match the JSON keys that parse
 * reads.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享信息
 */
public class ShareInfo implements Parcelable {


    /**
     * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Parcelable expects.
            return new ShareInfo[size];
        }
    };
    private String title;
    private String subTitle;
    private String action;//跳转协议
    private String widgetId;
    private String widgetExtra;
    private String url;
    private String imageUrl;
    private String actionType;
    private String sendJid;
    private String shareRange = "0";
    /**
     * Not a constructor argument. Only the setter, parse or the Parcel constructor fill it, so
     * otherwise it stays null.
     */
    private String sharePageTitle;
    private String sid;


    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them. A new field must be
     * added at the same position in both places.
     */
    protected ShareInfo(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        action = in.readString();
        widgetId = in.readString();
        widgetExtra = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        actionType = in.readString();
        sendJid = in.readString();
        shareRange = in.readString();
        sharePageTitle = in.readString();
        sid = in.readString();
    }


    /**
     * Sets every field except sharePageTitle and stores the values as given, with no null or empty
     * checks.
     */
    public ShareInfo(String title, String subTitle, String action, String widgetId, String widgetExtra, String url, String imageUrl, String actionType, String sendJid, String shareRange, String sid) {
        this.title = title;
        this.subTitle = subTitle;
        this.action = action;
        this.widgetId = widgetId;
        this.widgetExtra = widgetExtra;
        this.url = url;
        this.imageUrl = imageUrl;
        this.actionType = actionType;
        this.sendJid = sendJid;
        this.shareRange = shareRange;
        this.sid = sid;
    }

    /**
     * Shorthand for a share without a recipient: sendJid becomes an empty string and shareRange
     * becomes "0", while sharePageTitle stays null.
     */
    public ShareInfo(String title, String subTitle, String action, String widgetId, String widgetExtra, String url, String imageUrl, String actionType, String sid) {
        this(title, subTitle, action, widgetId, widgetExtra, url, imageUrl, actionType, "", "0", sid);
    }


    /**
     * optString returns an empty string for a missing key, so absent fields become "" rather than
     * null. For example, JSON without shareRange yields a shareRange of "" instead of "0". The
     * page title is not a constructor argument, so it is set afterwards.
     */
    public static ShareInfo parse(JSONObject json) {
        String title = json.optString("title");
        String subTitle = json.optString("subTitle");
        String action = json.optString("action");
        String widgetId = json.optString("widgetId");
        String widgetExtra = json.optString("widgetExtra");
        String url = json.optString("url");
        String imageUrl = json.optString("imageUrl");
        String actionType = json.optString("actionType");
        String sendJid = json.optString("sendJid");
        String shareRange = json.optString("shareRange");
        String sharePageTitle = json.optString("sharePageTitle");
        String sid = json.optString("sid");
        // The eleven-argument constructor keeps the parsed sendJid and shareRange exactly as read.
        ShareInfo shareInfo = new ShareInfo(title, subTitle, action, widgetId, widgetExtra, url, imageUrl, actionType, sendJid, shareRange, sid);
        shareInfo.setSharePageTitle(sharePageTitle);
        return shareInfo;
    }


    public String getShareRange() {
        return shareRange;
    }

    public void setShareRange(String shareRange) {
        this.shareRange = shareRange;
    }

    public String getSendJid() {
        return sendJid;
    }

    public void setSendJid(String sendJid) {
        this.sendJid = sendJid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetExtra() {
        return widgetExtra;
    }

    public void setWidgetExtra(String widgetExtra) {
        this.widgetExtra = widgetExtra;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getSharePageTitle() {
        return sharePageTitle;
    }

    public void setSharePageTitle(String sharePageTitle) {
        this.sharePageTitle = sharePageTitle;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(action);
        dest.writeString(widgetId);
        dest.writeString(widgetExtra);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(actionType);
        dest.writeString(sendJid);
        dest.writeString(shareRange);
        dest.writeString(sharePageTitle);
        dest.writeString(sid);
    }

    /**
     * Builds a new HashMap on each call, so changes to the map never reach this object. Null
     * fields are stored as null values, which HashMap accepts.
     */
    public Map<String, String> getMap() {
        Map<String, String> extras = new HashMap<>();
        extras.put(ExtraMapKeyName.ACTION_TYPE, actionType);
        extras.put(ExtraMapKeyName.TITLE, title);
        extras.put(ExtraMapKeyName.SUB_TITLE, subTitle);
        extras.put(ExtraMapKeyName.ACTION, action);
        extras.put(ExtraMapKeyName.WIDGET_ID, widgetId);
        extras.put(ExtraMapKeyName.WIDGET_EXTRA, widgetExtra);
        extras.put(ExtraMapKeyName.URL, url);
        extras.put(ExtraMapKeyName.IMAGE_URL, imageUrl);
        extras.put(ExtraMapKeyName.SEND_JID, sendJid);
        extras.put(ExtraMapKeyName.SHARERANGE, shareRange);
        extras.put(ExtraMapKeyName.SHARE_PAGE_TITLE, sharePageTitle);
        extras.put(ExtraMapKeyName.SID, sid);
        return extras;
    }

    /**
     * Key names for getMap. Each equals the JSON key that parse reads for the same field, so the
     * map and the JSON share one naming.
     */
    public static class ExtraMapKeyName {
        public static final String ACTION_TYPE = "actionType";
        public static final String TITLE = "title";
        public static final String SUB_TITLE = "subTitle";
        public static final String ACTION = "action";
        public static final String WIDGET_ID = "widgetId";
        public static final String WIDGET_EXTRA = "widgetExtra";
        public static final String URL = "url";
        public static final String IMAGE_URL = "imageUrl";
        public static final String SEND_JID = "sendJid";
        public static final String SHARERANGE = "shareRange";
        public static final String SHARE_PAGE_TITLE = "sharePageTitle";
        public static final String SID = "sid";
    }
}
