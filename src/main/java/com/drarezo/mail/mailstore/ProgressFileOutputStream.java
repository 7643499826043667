/*
 * FileOutputStream that reports the running total of bytes written to one progress listener.
 * Listeners sit in a static list shared by all streams, guarded by synchronizing on that list. The
 * match is made once in the constructor, and only for tags starting with "attachment", so a
 * listener must be added before the stream is created. close unregisters the matched listener
 * before closing the file.
 */
package com.drarezo.mail.mailstore;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ProgressFileOutputStream extends FileOutputStream {
    private String mTag;
    private long count = 0;
    private ProgressListener mTagListener = null;
    private static ArrayList<ProgressListener> mListener = new ArrayList<>();
    private final boolean showProgress;

    public ProgressFileOutputStream(String tag, @NonNull File file) throws FileNotFoundException {
        super(file);
        this.mTag = tag;
        // Streams with other or empty tags never look for a listener, so their writes report
        // nothing.
        this.showProgress = !TextUtils.isEmpty(mTag) && mTag.startsWith("attachment");
        if (showProgress) {
            synchronized (mListener) {
                // The first listener whose tag equals this stream's tag is used; later duplicates
                // are ignored.
                for (ProgressListener listener : mListener) {
                    if (TextUtils.equals(listener.getTag(), mTag)) {
                        mTagListener = listener;
                        break;
                    }
                }
            }
        }
    }

    public static void addListener(ProgressListener lis) {
        synchronized (mListener) {
            mListener.add(lis);
        }
    }

    public static void removeListener(ProgressListener lis) {
        synchronized (mListener) {
            mListener.remove(lis);
        }
    }

    @Override
    public void write(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        super.write(buffer, byteOffset, byteCount);

        // The count is kept only while a listener exists, and it accumulates byteCount from each
        // write.
        if (mTagListener != null) {
            count += byteCount;
            // The callback runs on the writing thread, after the bytes have been handed to the
            // file.
            mTagListener.onProgress(count);
        }
    }

    @Override
    public void close() throws IOException {
        // Removal here covers streams closed before reaching 100%, which ProgressButtonListener
        // would not unregister itself.
        if (mTagListener != null) {
            synchronized (mListener) {
                mListener.remove(mTagListener);
            }
        }
        super.close();
    }
}
