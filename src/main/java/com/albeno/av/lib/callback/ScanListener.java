/*
 * Receives the start, progress and result of a signature update from DbUpdateTask.
 */
package com.albeno.av.lib.callback;

/**
 * 病毒库更新的监听。onScanFinished: -1 失败, 0 已是最新, 1 已更新
 */
public interface ScanListener {
    void onScanStart();

    void onProgress(int progress);

    void onScanFinished(int result);
}
