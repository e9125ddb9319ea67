/*
 * Callbacks a controller's scan thread makes in order: onStart with the files, a start and a
 * result for each file, progress updates, then onStop.
 */
package com.cyroza.engine.scan.cloud;

import java.util.List;

/**
 * 控制器在扫描线程上报告扫描过程
 */
public interface ScanListener {
  void onStart(List list);

  void onProgress(int percent);

  void onFileStart(FileInfo file);

  void onFileResult(ScanResult result);

  void onPause();

  void onStop();

  void addListener(ScanObserver listener);
}
