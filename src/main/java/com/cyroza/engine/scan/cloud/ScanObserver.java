/*
 * Narrower listener, added through ScanListener.addListener, for start, pause and stop only.
 */
package com.cyroza.engine.scan.cloud;

/**
 * 只关心扫描开始、暂停和停止的观察者
 */
public interface ScanObserver {
  void onStart();

  void onPause();

  void onStop();
}
