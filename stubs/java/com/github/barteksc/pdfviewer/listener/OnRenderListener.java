/*
 * Stand-in for the PDF view library's OnRenderListener (not served by the registry).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {

    /** The first page was drawn. */
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
