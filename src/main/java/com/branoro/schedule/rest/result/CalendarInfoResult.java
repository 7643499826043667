/*
 * Wraps the serializable entry reference UnitsBean in empty holder classes. Being Serializable
 * lets it travel in an Intent extra.
 */
package com.branoro.schedule.rest.result;

import java.io.Serializable;

/** Holder of the entry reference that the detail and edit screens pass on. */
public class CalendarInfoResult {

    public static class DataBean {
        public static class CalendarsBean {
            /** One entry: its id, its creator and its start. */
            public static class UnitsBean implements Serializable {
                private int ucalendarid;
                private String userid;
                private String starttime;

                /**
                 * This id is passed to the fragment's getData when the detail screen reloads the
                 * entry.
                 */
                public int getUcalendarid() {
                    return ucalendarid;
                }

                public void setUcalendarid(int ucalendarid) {
                    this.ucalendarid = ucalendarid;
                }

                /**
                 * This id is compared with the signed-in user's uid to decide whether edit and
                 * delete are allowed.
                 */
                public String getUserid() {
                    return userid;
                }

                public void setUserid(String userid) {
                    this.userid = userid;
                }

                public String getStarttime() {
                    return starttime;
                }

                public void setStarttime(String starttime) {
                    this.starttime = starttime;
                }
            }
        }
    }
}
