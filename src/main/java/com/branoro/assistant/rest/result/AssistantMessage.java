package com.branoro.assistant.rest.result;

/**
 * One group message of the assistant's history: when it was sent (ms as text), what, and to whom
 * (uids joined by ",", names joined by "、").
 */
public class AssistantMessage {
    private String createTime;
    private String content;
    private String names;
    private String uids;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getUids() {
        return uids;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }
}
