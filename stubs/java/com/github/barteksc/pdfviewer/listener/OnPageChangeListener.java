/*
 * Stand-in for the PDF view library's OnPageChangeListener (not served by the registry).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /** The shown page changed (0-based) of pageCount pages. */
    void onPageChanged(int page, int pageCount);
}
