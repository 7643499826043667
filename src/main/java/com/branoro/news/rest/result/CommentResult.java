package com.branoro.news.rest.result;

import java.util.List;

/** The comments of a news item, oldest first; also the answer to a new comment. */
public class CommentResult {
    private boolean success;
    private String msg;
    private List<Comment> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<Comment> getData() {
        return data;
    }

    public static class Comment {
        private String userName;
        private String content;
        private String createTime;

        public String getUserName() {
            return userName;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
