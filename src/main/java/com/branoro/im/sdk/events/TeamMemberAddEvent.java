/*
 * Mutable holder with only the default constructor: from, teamId, teamName, fApp and nickName are
 * Strings set through setters and null until then.
 */
package com.branoro.im.sdk.events;

/**
 * Members were added to a team.
 */
public class TeamMemberAddEvent {
    private String from;
    private String teamId;
    private String teamName;
    private String fApp;
    private String nickName;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * The accessor names keep the field's lowercase f: getfApp and setfApp.
     */
    public String getfApp() {
        return fApp;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
