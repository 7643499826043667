/*
 * Stand-in for the PDF view library's OnErrorListener (not served by the registry).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    /** The document could not be opened. */
    void onError(Throwable t);
}
