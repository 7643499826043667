/*
 * Integer result codes for pulling file data: success, file not found, or an I/O failure.
 */
package com.branoro.im.sdk.type;

public class PullFileDataResultCode {

    public static int SUCCESS = 0;
    public static int ERR_FILE_NOT_FOUND = 1;
    public static int ERR_FILE_IO = 2;

}
