/*
 * Builds and reads conversation ids (sids). A one-to-one sid joins two user ids around MIMClient's
 * delimiter in sorted order, and getType classifies a sid against the current username. For chats
 * across two app keys, createUniqueSid appends "{&}" plus the other app key, and getOriginalSid,
 * getCrossDomainAppkey and getToId later split that tag off again.
 */
package com.branoro.im.sdk.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.type.SidType;
import com.branoro.im.sdk.utils.RegexUtils;

/**
 * 对sid一些功能的实现
 */

public class SidManagerImpl implements SidManager {

    /**
     * Separates a sid from the foreign app key in a cross-app sid, as in "a_b{&}k2".
     */
    private static final String DIFFERENT_APP_SID_DELIMITER = "{&}";
    @Override
    public String getChatSid(String fromid, String toid) {
        String sid;

        if(fromid == null){
            fromid = "";
        }
        if(toid == null){
            toid = "";
        }

        // Ordering the ids means both participants get the same sid: ("bob", "alice") and
        // ("alice", "bob") both give "alice" + delimiter + "bob". Null ids become empty strings
        // first.
        if(fromid.compareTo(toid) <= 0){
            sid = fromid + MIMClient.getSidDelimiter()+toid;
        }
        else{
            sid = toid+MIMClient.getSidDelimiter()+fromid;
        }

        return sid;
    }

    @Override
    public SidType getType(String sid) {
        SidType sidType;
        // A group notice sid is "team" joined to the current username on either side of the
        // delimiter, matched without regard to case.
        String pre = "team" + MIMClient.getSidDelimiter();
        String post = MIMClient.getSidDelimiter() + "team";

        try{
            String currentuser = MIMClient.getUsername();
            if(TextUtils.isEmpty(sid) || TextUtils.isEmpty(currentuser)){
                sidType = SidType.CONTACT;
            }
            else{
                // Checks run in order and the first match wins. A sid with the username beside the
                // delimiter counts as a contact before the fixed names are tried, and the
                // case-insensitive contact test comes last, just before the group chat default. An
                // empty sid or no logged-in user counts as a contact.
                if(sid.startsWith("service_no_")){
                    sidType = SidType.SERVICE_NO;
                }
                else if(TextUtils.equals(sid.toLowerCase(), pre+ currentuser.toLowerCase()) || TextUtils.equals(sid.toLowerCase(), currentuser.toLowerCase()+post)){
                    sidType = SidType.GROUP_NOTICE;
                }
                else if(sid.contains(MIMClient.getSidDelimiter() + currentuser) || sid.contains(currentuser+MIMClient.getSidDelimiter())){
                    sidType = SidType.CONTACT;
                }
                else if(TextUtils.equals(sid, "group_assistant")){ //群助手
                    sidType = SidType.GROUP_ASSISTANT;
                }
                else if(sid.equals("sn_aid")){
                    sidType = SidType.SN_AID;
                }
                else if(sid.equals("group_aid")){
                    sidType = SidType.GROUP_AID;
                }
                else if(sid.toLowerCase().contains(MIMClient.getSidDelimiter()+ currentuser.toLowerCase())||sid.toLowerCase().contains(currentuser.toLowerCase()+MIMClient.getSidDelimiter())){
                    sidType = SidType.CONTACT;
                }
                else{
                    sidType = SidType.GROUPCHAT;
                }
            }
        }catch (Exception e){
            // Falls back to classifying without the username: the team prefix or suffix, then any
            // delimiter, then group chat.
            e.printStackTrace();
            if(sid.startsWith(pre) || sid.endsWith(post)){
                sidType = SidType.GROUP_NOTICE;
            }
            else if(sid.contains(MIMClient.getSidDelimiter())){
                sidType = SidType.CONTACT;
            }
            else{
                sidType = SidType.GROUPCHAT;
            }
        }

        return sidType;
    }

    @Override
    public String getNickName(String memberid) {
        return memberid;
    }

    @Override
    public String getCrossDomainDelimiter() {
        return DIFFERENT_APP_SID_DELIMITER;
    }

    /**
     * Tags a contact sid with the other side's app key when the two keys differ, and a missing key
     * defaults to this app's key. With this app's key k1, ("a_b", "k1", "k2") returns "a_b{&}k2".
     * A sid already tagged, a non-contact sid, or keys where neither matches this app's key come
     * back unchanged.
     */
    @Override
    public String createUniqueSid(String originalSid,String appkey1, String appkey2) {
        if(TextUtils.isEmpty(appkey1)){
            appkey1 = MIMClient.getAppKey();
        }
        if(TextUtils.isEmpty(appkey2)){
            appkey2 = MIMClient.getAppKey();
        }

        if(!TextUtils.equals(appkey1, appkey2)){
            if(TextUtils.isEmpty(originalSid) || !originalSid.contains(DIFFERENT_APP_SID_DELIMITER)){
                if(getType(originalSid)==SidType.CONTACT){
                    if(TextUtils.equals(MIMClient.getAppKey(), appkey1)){
                        originalSid = originalSid +DIFFERENT_APP_SID_DELIMITER+appkey2;
                    }
                    else if(TextUtils.equals(MIMClient.getAppKey(), appkey2)){
                        originalSid = originalSid +DIFFERENT_APP_SID_DELIMITER+appkey1;
                    }
                }
            }
        }

        return originalSid;
    }


    @Override
    public String getOriginalSid(String originalSid) {
        String sid = originalSid;
        if(TextUtils.isEmpty(originalSid) || !originalSid.contains(DIFFERENT_APP_SID_DELIMITER)){
            return sid;
        }

        // Keeps the text before the first "{&}", so "a_b{&}k2" becomes "a_b".
        int endIndex = sid.indexOf(DIFFERENT_APP_SID_DELIMITER);
        sid = sid.substring(0, endIndex);
        return sid;
    }

    @Override
    public String getCrossDomainAppkey(String originalSid) {
        String appkey = MIMClient.getAppKey();

        if(TextUtils.isEmpty(originalSid) || !originalSid.contains(DIFFERENT_APP_SID_DELIMITER)){
            return appkey;
        }

        // Returns the text after the first "{&}", or this app's own key when the sid has no tag.
        int beginIndex = originalSid.indexOf(DIFFERENT_APP_SID_DELIMITER) + DIFFERENT_APP_SID_DELIMITER.length();
        appkey = originalSid.substring(beginIndex);

        return appkey;
    }

    @Override
    public String getToId(@NonNull String sid, String sidDelimiter) {
        String oSid = getOriginalSid(sid);
        if(oSid.contains(sidDelimiter)){
            // The delimiter is escaped because split takes a regex. The first part that differs
            // from the current username is the peer. If every part equals the username, or there
            // is no delimiter, the sid passed in is returned with its tag.
            String[] ids = oSid.split(RegexUtils.escapeRegex(sidDelimiter));
            for(String s : ids){
                if(!TextUtils.equals(s, MIMClient.getUsername())){
                    return s;
                }
            }
        }

        return sid;
    }
}
