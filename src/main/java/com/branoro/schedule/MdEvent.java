package com.branoro.schedule;

/**
 * Events of the schedule module.
 */
public class MdEvent {

    public enum Status {
        Success, Failed
    }

    /**
     * A schedule changed on the server; starttime is the day whose entries to fetch again.
     */
    public static class RequestUpdateScheduleEvent {
        private final Status status;
        private final String starttime;

        public RequestUpdateScheduleEvent(Status status, String starttime) {
            this.status = status;
            this.starttime = starttime;
        }

        public Status getStatus() {
            return status;
        }

        public String getStarttime() {
            return starttime;
        }
    }
}
