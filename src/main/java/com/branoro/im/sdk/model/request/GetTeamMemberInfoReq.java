/*
 * Holds the team/get_team_memberinfo payload: app, sender, team id and a timetag, all plain
 * strings.
 */
package com.branoro.im.sdk.model.request;

/**
 * Data of team/get_team_memberinfo.
 */
public class GetTeamMemberInfoReq {
    private String fApp;
    private String from;
    private String id;
    private String timetag;

    /**
     * Named getFApp/setFApp here, while the other team payloads name the same field's accessors
     * getfApp/setfApp.
     */
    public String getFApp() {
        return fApp;
    }

    public void setFApp(String fApp) {
        this.fApp = fApp;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTimetag() {
        return timetag;
    }

    public void setTimetag(String timetag) {
        this.timetag = timetag;
    }
}
