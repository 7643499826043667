package com.branoro.news.rest.result;

/** One notice: title with its tag in [] or 【】, createTime "yyyy-MM-dd HH:mm:ss". */
public class NoticeResult {
    public String fdId;
    public String title;
    public String createTime;
}
