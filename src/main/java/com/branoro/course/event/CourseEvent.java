/*
 * Event types carrying the CourseEntityInfo whose download changed; the subclasses add no data, so
 * the class alone tells pause, done and in-progress apart.
 */
package com.branoro.course.event;

import com.branoro.course.model.CourseEntityInfo;

public class CourseEvent {


    /**
     * Base holder; the item may be null, as nothing checks it.
     */
    public static class DownEvent {

        private CourseEntityInfo item;

        public DownEvent(CourseEntityInfo item) {
            this.item = item;
        }

        public CourseEntityInfo getItem() {
            return item;
        }
    }

    public static class DownPauseEvent extends DownEvent {

        public DownPauseEvent(CourseEntityInfo item) {
            super(item);
        }
    }

    public static class DownDoneEvent extends DownEvent {

        public DownDoneEvent(CourseEntityInfo item) {
            super(item);
        }
    }

    public static class DownLoadingEvent extends DownEvent {

        public DownLoadingEvent(CourseEntityInfo item) {
            super(item);
        }
    }
}
