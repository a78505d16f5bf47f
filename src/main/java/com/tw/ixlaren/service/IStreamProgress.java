/*
 * Callback interface through which a stream operation reports its progress.
 */
package com.tw.ixlaren.service;

public interface IStreamProgress {
    void onProgress(Number progress);
}
