package com.github.barteksc.pdfviewer.listener;

/** Stand-in for the android-pdf-viewer library (stubs/): told that the document could not be opened. */
public interface OnErrorListener {
    void onError(Throwable t);
}
