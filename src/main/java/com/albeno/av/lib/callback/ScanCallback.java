/*
 * Receives scan events from AvScanner: start, each file, each threat, cloud lookups, progress, and
 * then success, cancel or error.
 */
package com.albeno.av.lib.callback;

import com.albeno.av.lib.bean.VirusItem;

/**
 * 扫描回调,在主线程调用
 */
public interface ScanCallback {
    void onStart();

    void onFileScanned(String fileName, String filePath);

    void onVirusFound(VirusItem virus);

    void onCloudScanning();

    void onProgress(int progress);

    void onSuccess();

    void onCancel();

    void onError();
}
