/*
 * Holds two adverts, current and next. Each has a display window given as start and end strings, a
 * stay duration and its media items, and each media item has a type number, a url and a link.
 */
package com.branoro.map.sdk.rest.result;

import java.util.List;

/**
 * The adverts of app/advert/startpage and app/advert/homepage: the one showing now and the next.
 */
public class Page {

    private Advertisement current;
    private Advertisement next;

    public Advertisement getCurrent() {
        return current;
    }

    public Advertisement getNext() {
        return next;
    }

    public static class Advertisement {
        /**
         * startTime and endTime stay as the server's strings; nothing here parses or compares
         * them.
         */
        private String startTime;
        private String endTime;
        private int stayDuration;
        private List<Media> medias;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getStayDuration() {
            return stayDuration;
        }

        public List<Media> getMedias() {
            return medias;
        }
    }

    public static class Media {
        /**
         * type is a plain int code from the server, and no constants for it are defined here.
         */
        private int type;
        private String url;
        private String link;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }
    }
}
