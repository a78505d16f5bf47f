/*
 * MediaScannerConnection scan-completed callback whose handler ignores both the scanned path and
 * the returned Uri.
 */
package com.brivinex.eke.activity.common.listener;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * MediaScanner扫描图片完成的回调，不做处理
 */
public class OnScanImageCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String s, Uri uri) {

    }
}
