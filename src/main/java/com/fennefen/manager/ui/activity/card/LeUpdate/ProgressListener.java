package com.fennefen.manager.ui.activity.card.LeUpdate;

/**
 * Listens to bytes read and written for progress.
 * <p/>
 * <p/>
 * 获取进度的监听
 * 
 */
public interface ProgressListener
{
    /**
     * Called as bytes move; done flags the last report for this transfer.
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
