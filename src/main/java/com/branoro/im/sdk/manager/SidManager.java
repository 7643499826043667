/*
 * Declares conversions around sids: building a chat sid from two ids, typing a sid, and building
 * or splitting cross-domain sids by delimiter and appkeys.
 */
package com.branoro.im.sdk.manager;

import android.support.annotation.NonNull;
import com.branoro.im.sdk.type.SidType;

public interface SidManager {
    String getChatSid(String fromid, String toid);
    SidType getType(String sid);
    String getNickName(String memberid);
    String getCrossDomainDelimiter();
    String createUniqueSid(String originalSid,String appkey1, String appkey2);
    String getOriginalSid(String originalSid);
    String getCrossDomainAppkey(String originalSid);
    String getToId(@NonNull String sid, String sidDelimiter);
}
