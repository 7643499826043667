/*
 * Gson maps the answers of getUserCalendar and saveUserCalendar onto this class, with the envelope
 * from BaseResult and the entry under data. The fields mostly mirror the form fields that
 * saveUserCalendar sends, so a loaded entry can be sent back field by field. The encoded text
 * fields need decoding before display.
 */
package com.branoro.schedule.rest.result;

import java.util.List;

/** One schedule entry as the server holds it; subject, location and details are URL-encoded UTF-8. */
public class UserCalendarResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int ucalendarid;
        private String userid;
        private int isalldayevent;
        private String starttime;
        private String endtime;
        private String subject;
        private String description;
        private String location;
        private String recurringrule;
        private int reminder;
        private List<String> participants;

        public int getUcalendarid() {
            return ucalendarid;
        }

        public String getUserid() {
            return userid;
        }

        public int getIsalldayevent() {
            return isalldayevent;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getSubject() {
            return subject;
        }

        public String getDescription() {
            return description;
        }

        public String getLocation() {
            return location;
        }

        public String getRecurringrule() {
            return recurringrule;
        }

        public int getReminder() {
            return reminder;
        }

        /**
         * These are the participant ids, and the value is null when the answer has none, which
         * MeetingInfoFragment checks for.
         */
        public List<String> getParticipants() {
            return participants;
        }
    }
}
