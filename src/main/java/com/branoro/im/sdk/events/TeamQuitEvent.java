/*
 * Holds four Strings, teamId, from, teamName and nickName, all given to the constructor and each
 * replaceable by a setter.
 */
package com.branoro.im.sdk.events;

/**
 * A member left a team.
 */
public class TeamQuitEvent {
    private String teamId;
    private String from;
    private String teamName;
    private String nickName;

    /**
     * The order here puts teamId before from, while GroupDismissEvent takes from first; with
     * all-String parameters a swap compiles.
     */
    public TeamQuitEvent(String teamId, String from, String teamName, String nickName) {
        this.teamId = teamId;
        this.from = from;
        this.teamName = teamName;
        this.nickName = nickName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
