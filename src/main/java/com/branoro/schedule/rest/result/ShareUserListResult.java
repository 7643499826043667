package com.branoro.schedule.rest.result;

import com.branoro.schedule.model.User;

import java.util.List;

/** The users a calendar is shared with, or who share theirs with the asker. */
public class ShareUserListResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<User> users;

        public List<User> getUsers() {
            return users;
        }
    }
}
