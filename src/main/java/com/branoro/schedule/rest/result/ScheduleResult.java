/*
 * Gson fills this from the server's JSON: the envelope comes from BaseResult and the rows from
 * data.calendars. Times stay as text and flags as ints, and nothing here parses or checks them.
 * data or calendars is null when the answer leaves them out.
 */
package com.branoro.schedule.rest.result;

import java.util.List;

/** The entries of a user that fall into a time range, repeats unrolled, ordered by start. */
public class ScheduleResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CalendarsBean> calendars;

        public List<CalendarsBean> getCalendars() {
            return calendars;
        }

        public static class CalendarsBean {
            private int ucalendarid;
            private String userid;
            private String starttime;
            private String endtime;
            private int isallday;
            private String subject;
            private int instancetype;

            public int getUcalendarid() {
                return ucalendarid;
            }

            public String getUserid() {
                return userid;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            /**
             * isallday is an int flag, and it stays 0 when the JSON has no such key.
             */
            public int getIsallday() {
                return isallday;
            }

            public String getSubject() {
                return subject;
            }

            /** 1 a meeting (it has participants), 0 a plain entry. */
            public int getInstancetype() {
                return instancetype;
            }
        }
    }
}
