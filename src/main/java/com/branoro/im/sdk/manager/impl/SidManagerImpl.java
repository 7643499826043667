/*
 * Builds and parses conversation ids (sids) by joining user ids with the client's sid delimiter,
 * and for chats between apps by appending "{&}" plus the other app key. getChatSid orders two ids
 * so both sides derive the same sid, and getType classifies a sid against the logged-in username.
 * createUniqueSid adds the app-key suffix, while getOriginalSid, getCrossDomainAppkey and getToId
 * read or strip it. The username, app key and delimiter are read from MIMClient on each call.
 */
package com.branoro.im.sdk.manager.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.type.SidType;
import com.branoro.im.sdk.utils.RegexUtils;

public class SidManagerImpl implements SidManager {
    /**
     * getOriginalSid and getCrossDomainAppkey split on the first occurrence of this marker.
     */
    private static final String DIFFERENT_APP_SID_DELIMITER = "{&}";

    @Override
    public String getChatSid(String sid, String toUserId) {
        sid = sid == null ? "" : sid;
        toUserId = toUserId == null ? "" : toUserId;
        // The ids are ordered by String.compareTo, so for "bob" and "amy" both sides get "amy",
        // the delimiter, then "bob". A null id becomes empty, so getChatSid(null, "x") yields the
        // delimiter followed by "x".
        if (sid.compareTo(toUserId) <= 0) {
            return sid + MIMClient.getSidDelimiter() + toUserId;
        } else {
            return toUserId + MIMClient.getSidDelimiter() + sid;
        }
    }

    @Override
    public SidType getType(String sid) {
        SidType type;
        String team1 = "team" + MIMClient.getSidDelimiter();
        String team2 = MIMClient.getSidDelimiter() + "team";
        try {
            String username = MIMClient.getUsername();
            // With an empty sid or no logged-in username, every sid is treated as a contact.
            if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(username)) {
                return SidType.CONTACT;
            }
            // Order matters: the service prefix is tested first, then an exact, case-insensitive
            // match for the group-notice form, then whether the username sits next to the
            // delimiter.
            if (sid.startsWith("service_no_")) {
                //服务号
                type = SidType.SERVICE_NO;
            } else if (TextUtils.equals(sid.toLowerCase(), team1 + username.toLowerCase()) || TextUtils.equals(sid.toLowerCase(), username.toLowerCase() + team2)) {
                //群通知SID
                type = SidType.GROUP_NOTICE;
            } else if (!sid.contains(MIMClient.getSidDelimiter() + username) && !sid.contains(username +  MIMClient.getSidDelimiter())) {
                // Fixed names are only checked for sids that lack the username next to the
                // delimiter.
                if (TextUtils.equals(sid, "group_assistant")) {
                    type = SidType.GROUP_ASSISTANT;
                } else if (sid.equals("sn_aid")) {
                    //服务号关注提醒
                    type = SidType.SN_AID;
                } else if (sid.equals("group_aid")) {
                    //群聊关注提醒
                    type = SidType.GROUP_AID;
                } else if (sid.toLowerCase().contains(MIMClient.getSidDelimiter() + username.toLowerCase())
                        || sid.toLowerCase().contains(username.toLowerCase() + MIMClient.getSidDelimiter())) {
                    type = SidType.CONTACT;
                } else {
                    // Any other sid without the username is taken as a group chat.
                    type = SidType.GROUPCHAT;
                }
            } else {
                type = SidType.CONTACT;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback classifies only by the sid's shape, without the username.
            if (sid.startsWith(team1) || sid.endsWith(team2)) {
                type = SidType.GROUP_NOTICE;
            } else if (sid.contains( MIMClient.getSidDelimiter())) {
                type = SidType.CONTACT;
            } else {
                type = SidType.GROUPCHAT;
            }
        }
        return type;
    }

    /**
     * 暂时不解析对方
     */
    @Override
    public String getNickName(String sid) {
        // Returns the sid unchanged as the nickname.
        return sid;

    }

    @Override
    public String getCrossDomainDelimiter() {
        return DIFFERENT_APP_SID_DELIMITER;
    }

    @Override
    public String createUniqueSid(String sid, String currentAppkey, String remoteAppkey) {
        // Empty keys default to the client's own app key, so if both are empty they compare equal
        // and the sid is returned unchanged.
        if (TextUtils.isEmpty(currentAppkey)) {
            currentAppkey = MIMClient.getAppKey();
        }

        if (TextUtils.isEmpty(remoteAppkey)) {
            remoteAppkey = MIMClient.getAppKey();
        }

        if (TextUtils.equals(currentAppkey, remoteAppkey)) {
            // 同一App的sid无需处理
            return sid;
        }

        // A sid that already carries the marker is returned as is, so the suffix is never added
        // twice.
        if (TextUtils.isEmpty(sid) || !sid.contains(DIFFERENT_APP_SID_DELIMITER)) {//未包含appkey的，自动生成appkey

            // getType maps an empty sid to CONTACT, so an empty sid still gets a suffix: "{&}"
            // plus the app key.
            if (getType(sid) != SidType.CONTACT) {
                // 只处理两人会话所属应用的判定(sid:contact)
                return sid;
            }

            // If neither key equals the client's own key, the sid is returned without a suffix.
            if (TextUtils.equals(MIMClient.getAppKey(), currentAppkey)) {
                //当前appkey为会话对象所属的appkey时，生成的sid需要添加对方的appkey
                sid += DIFFERENT_APP_SID_DELIMITER + remoteAppkey;
            } else if (TextUtils.equals(MIMClient.getAppKey(), remoteAppkey)) {
                //当前appkey不是会话对象所属的appkey时，生成的sid需要添加会话对象所属的appkey
                sid += DIFFERENT_APP_SID_DELIMITER + currentAppkey;
            }
        }
        return sid;
    }

    @Override
    public String getOriginalSid(String sid) {
        if (!TextUtils.isEmpty(sid) && sid.contains(DIFFERENT_APP_SID_DELIMITER)) {
            // Example: "a", the delimiter, "b{&}k2" becomes "a", the delimiter, "b".
            return sid.substring(0, sid.indexOf(DIFFERENT_APP_SID_DELIMITER));
        }
        return sid;
    }

    @Override
    public String getCrossDomainAppkey(String uniqueSid) {

        if (!TextUtils.isEmpty(uniqueSid) && uniqueSid.contains(DIFFERENT_APP_SID_DELIMITER)) {
            // Example: a sid ending in "{&}k2" gives "k2"; a sid without the marker gives the
            // client's own key.
            return uniqueSid.substring(uniqueSid.indexOf(DIFFERENT_APP_SID_DELIMITER) + DIFFERENT_APP_SID_DELIMITER.length());
        }

        return MIMClient.getAppKey();
    }

    /**
     * 获取对方的id
     */
    @Override
    public String getToId(@NonNull String sid, String sidDelimiter) {

        // The delimiter is regex-escaped before the split because String.split takes a pattern.
        // The first part that differs from the username is returned. With no delimiter, or no such
        // part, the full sid passed in comes back, suffix included.
        String originalSid = getOriginalSid(sid);

        if (originalSid.contains(sidDelimiter)) {
            for (String id : originalSid.split(RegexUtils.escapeRegex(sidDelimiter))) {
                if (!TextUtils.equals(id, MIMClient.getUsername())) {
                    return id;
                }
            }
        }
        return sid;
    }
}
