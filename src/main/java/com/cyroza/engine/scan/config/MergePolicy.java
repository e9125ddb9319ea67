/*
 * Holder that ConfigParser fills from a merge element. The ids and retry text are "" when absent,
 * and time_limited is false unless the attribute reads true.
 */
package com.cyroza.engine.scan.config;

/**
 * 合并策略：primary 与 secondary 都扫描，按快速哈希合并结果
 */
public final class MergePolicy {
  ScanSetting setting;
  String primaryId;
  String secondaryId;
  // "重试次数,间隔毫秒"
  String retryConfig;
  // 限时模式：本地补扫从开始起超过5秒即停止
  boolean timeLimited;

  public ScanSetting getSetting() {
    return setting;
  }

  public String getPrimaryId() {
    return primaryId;
  }

  public String getSecondaryId() {
    return secondaryId;
  }

  public String getRetryConfig() {
    return retryConfig;
  }

  public boolean isTimeLimited() {
    return timeLimited;
  }
}
