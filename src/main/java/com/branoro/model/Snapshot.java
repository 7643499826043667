package com.branoro.model;

/**
 * A record whose size (length) is kept for a memory cache, and which can opt out of that cache.
 */
public interface Snapshot {

    int length();

    void setLength(int length);

    boolean cacheable();

    void enableCache(boolean enable);
}
