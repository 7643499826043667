/*
 * One team's member list, as Gson parses it from a server reply. setMemberList(String) also saves
 * the raw JSON in SettingManager local storage under team_id. getMemberList reads that stored JSON
 * back when no parsed list is held.
 */
package com.branoro.im.sdk.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SettingManager;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

public class MemberList implements Serializable {

    private String team_id;
    private String timetag;
    @SerializedName("memberlist")
    private List<Member> members;
    private String memberList;

    public void setMemberList(String memberList) {
        // team_id is the storage key, so it must be set before this call; otherwise the list is
        // saved under a null key.
        this.memberList = memberList;
        MIMClient.getManager(SettingManager.class).saveLocal(team_id,memberList);
    }

    public String getMemberListStr(){
        return memberList;
    }

    public void setMemberList(List<Member> memberList) {
        members = memberList;
    }

    public List<Member> getMemberList(){
        // Falls back to local storage only while members is null; an empty list is returned as it
        // is.
        return members != null ? members : getMemberList(team_id);
    }

    /**
     * Returns null when nothing is stored under the id or the stored text cannot be read as a
     * member list, after logging the cause. Lenient mode accepts slightly malformed JSON.
     */
    public static List<Member> getMemberList(String team_id) {
        List<Member> result = null;
        try {
            String localStr = MIMClient.getManager(SettingManager.class).getLocal(team_id);
            JsonReader jsonReader = new JsonReader(new StringReader(localStr));
            jsonReader.setLenient(true);
            Type listType = new TypeToken<List<Member>>(){}.getType();
            result = new Gson().fromJson(jsonReader, listType);
        }catch (Exception e){
            MLog.e(e.getCause());
        }
        return result;
    }


    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTimetag() {
        return timetag;
    }

    public void setTimetag(String timetag) {
        this.timetag = timetag;
    }
}
