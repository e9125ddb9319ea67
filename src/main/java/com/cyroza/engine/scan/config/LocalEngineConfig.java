/*
 * Holder that ConfigParser fills from a local element: its setting and its db attribute, which is
 * "" when absent.
 */
package com.cyroza.engine.scan.config;

/**
 * 本地引擎配置：特征库文件名
 */
public final class LocalEngineConfig {
  ScanSetting setting;
  String db;

  public ScanSetting getSetting() {
    return setting;
  }

  public String getDb() {
    return db;
  }
}
