/*
 * Describes one search page. The nested Builder fills a single instance field by field, and build
 * hands that same instance back.
 */
package com.melletix.k9.mail.store.exchange.request;

/** Body of searchMessage: a page of a folder between two times, optionally by read or flag mark. */
public class SearchMessageRequest {
    private String folderId;
    private int pageSize;
    private int offset;
    private String start;
    private String end;
    /**
     * Integer, so the read and flag filters stay null unless their setters are called. pageSize
     * and offset are ints and default to 0.
     */
    private Integer isRead;
    private Integer flag;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SearchMessageRequest request = new SearchMessageRequest();

        public Builder setFolderId(String folderId) {
            request.folderId = folderId;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            request.pageSize = pageSize;
            return this;
        }

        public Builder setOffset(int offset) {
            request.offset = offset;
            return this;
        }

        public Builder setStart(String start) {
            request.start = start;
            return this;
        }

        public Builder setEnd(String end) {
            request.end = end;
            return this;
        }

        public Builder setIsRead(int isRead) {
            request.isRead = isRead;
            return this;
        }

        public Builder setFlag(int flag) {
            request.flag = flag;
            return this;
        }

        /**
         * No copy is made: setters called after build still change the returned request, and a
         * second build returns the same object.
         */
        public SearchMessageRequest build() {
            return request;
        }
    }
}
