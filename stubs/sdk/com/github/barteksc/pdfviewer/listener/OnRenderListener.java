package com.github.barteksc.pdfviewer.listener;

/** Stand-in for the android-pdf-viewer library (stubs/): told once the first page is drawn. */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
