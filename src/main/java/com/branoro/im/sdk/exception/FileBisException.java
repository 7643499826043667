package com.branoro.im.sdk.exception;

/**
 * A file transfer refused for a business reason (resId: the text resource of the reason, msg: the
 * detail for the log). Unchecked, so it can be thrown without being declared.
 */
public class FileBisException extends RuntimeException {

    private final int resId;

    public FileBisException(int resId, String msg) {
        super(msg);
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
