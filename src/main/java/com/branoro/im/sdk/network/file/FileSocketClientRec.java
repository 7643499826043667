package com.branoro.im.sdk.network.file;

/**
 * Download connection to the file server, a second socket beside the upload one.
 */
public class FileSocketClientRec extends FileSocketClient {
}
