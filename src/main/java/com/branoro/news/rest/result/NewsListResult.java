/*
 * Gson model of one news page reply: a success flag and a data object whose list holds the
 * entries. Gson fills the private fields by reflection; the class only offers getters.
 */
package com.branoro.news.rest.result;

import java.util.List;

/** A page of news: {success, data:{list:[...]}}. */
public class NewsListResult {
    private boolean success;
    /**
     * Null when the reply has no data object, so callers check success, data and list before
     * reading entries.
     */
    private NewsData data;

    public boolean isSuccess() {
        return success;
    }

    public NewsData getData() {
        return data;
    }

    public static class NewsData {
        private List<NewsEntity> list;

        public List<NewsEntity> getList() {
            return list;
        }

        /**
         * One entry. RecommendFragment sends fdRelId to DetailActivity as the page id and
         * fdRelNews as the comment thread key. The adapters prefix fdCoverPath with their
         * base_url.
         */
        public static class NewsEntity {
            private String fdRelId;
            private String fdCoverPath;
            private String fdRelNews;
            private String fdLangType;
            private String fdTitle;
            private String fdContentPublicTime;

            public String getFdRelId() {
                return fdRelId;
            }

            public String getFdCoverPath() {
                return fdCoverPath;
            }

            public String getFdRelNews() {
                return fdRelNews;
            }

            public String getFdLangType() {
                return fdLangType;
            }

            public String getFdTitle() {
                return fdTitle;
            }

            /** "yyyy-MM-dd HH:mm" */
            public String getFdContentPublicTime() {
                return fdContentPublicTime;
            }
        }
    }
}
