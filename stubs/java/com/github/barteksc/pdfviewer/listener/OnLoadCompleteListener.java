/*
 * Stand-in for the PDF view library's OnLoadCompleteListener (not served by the registry).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    /** The document was opened and has nbPages pages. */
    void loadComplete(int nbPages);
}
