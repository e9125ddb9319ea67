/*
 * Wraps a ScanNotifier built from the callback and passes every event on to it. Meanwhile it
 * counts results and times the scan against the setting's maxDuration.
 */
package com.cyroza.engine.scan.cloud;

import com.cyroza.engine.scan.config.ScanSetting;

import java.util.List;

/**
 * 按配置项的设置转发扫描通知：扫描超过 maxDuration 时停止控制器；
 * 结束时每个文件都有结果则回调 onComplete，否则 onStop
 */
final class SettingScanListener implements ScanListener {
  private final ScanSetting setting;
  private final ScanNotifier notifier;
  private final ScanController controller;
  private long startTime;
  private int total;
  private int results;

  SettingScanListener(ScanSetting setting, ScanCallback callback, ScanController controller) {
    this.setting = setting;
    this.controller = controller;
    notifier = new ScanNotifier(callback);
  }

  @Override
  public void onStart(List list) {
    startTime = System.currentTimeMillis();
    total = list.size();
    notifier.onStart(list);
  }

  @Override
  public void onProgress(int percent) {
    notifier.onProgress(percent);
  }

  @Override
  public void onFileStart(FileInfo file) {
    notifier.onFileStart(file);
  }

  @Override
  public void onFileResult(ScanResult result) {
    results++;
    notifier.onFileResult(result);

    long maxDuration = setting.getMaxDuration();
    // Checked only when a result arrives, so a slow file is not cut short. With maxDuration 5000,
    // the first result after 5 s calls stop.
    if (maxDuration > 0 && System.currentTimeMillis() - startTime > maxDuration) {
      controller.stop();
    }
  }

  @Override
  public void onPause() {
    notifier.onPause();
  }

  @Override
  public void onStop() {
    // Counts onFileResult calls, so an empty request (0 of 0) takes the first branch. A request
    // stopped after 6 of 10 results gets onStop.
    if (results == total) {
      notifier.handler.sendEmptyMessage(7);
    } else {
      notifier.onStop();
    }
  }

  @Override
  public void addListener(ScanObserver listener) {
    notifier.addListener(listener);
  }
}
