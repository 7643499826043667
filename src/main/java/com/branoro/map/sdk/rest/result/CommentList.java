/*
 * Holds one page of comments together with the paging counts pages and total. These counts are
 * kept as sent and are not derived from the size of list.
 */
package com.branoro.map.sdk.rest.result;

import java.util.List;

/**
 * One page of widget/comment/list.
 */
public class CommentList {

    private List<Comment> list;
    private int pages;
    private int total;

    public List<Comment> getList() {
        return list;
    }

    public int getPages() {
        return pages;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One comment: the writer's uid and name, its text, and createTime, kept as the server's
     * string rather than a parsed date.
     */
    public static class Comment {
        private String uid;
        private String name;
        private String content;
        private String createTime;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
