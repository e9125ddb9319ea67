/*
 * Per-entry timing limits read from the interval and max_duration attributes, both 0 when absent.
 */
package com.cyroza.engine.scan.config;

/**
 * 一个配置项的扫描设置
 */
public final class ScanSetting {
  // 每个文件至少耗时多少毫秒，0为不等待
  long scanInterval;
  // 整次扫描最多多少毫秒，超过则停止；0为不限
  long maxDuration;

  public long getScanInterval() {
    return scanInterval;
  }

  public long getMaxDuration() {
    return maxDuration;
  }
}
