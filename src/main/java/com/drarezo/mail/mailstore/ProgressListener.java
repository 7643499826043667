package com.drarezo.mail.mailstore;

/** Told how many bytes of a download, known by its tag, have arrived. */
public interface ProgressListener {
    void onProgress(long current);

    String getTag();
}
