package com.cyroza.engine.scan.cloud;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描结果
 */
public final class ScanResult {

  private String path;
  private String packageName;
  private String fastHash;
  private boolean marked;

  private Verdict verdict;
  private int dangerLevel;
  private long responseTime;
  private long scanTime;
  private long duration;

  private String virusName;

  // 扩展参数
  private final Map<String, String> extras;

  public ScanResult() {
    extras = new HashMap<>();
  }

  /**
   * Identity fields and extras are copied from the file. "md5" comes from the md5 field and
   * replaces any "md5" extra; appName and certMd5 may be stored as null when the file lacks them.
   */
  public ScanResult(FileInfo file) {
    this.path = file.getPath();
    this.packageName = file.getPackageName();
    this.fastHash = file.getFastHash();
    this.marked = file.isMarked();

    // 复制文件的扩展参数到结果
    extras = new HashMap<>();
    extras.putAll(file.getExtras());

    putExtra("md5", file.getMd5());
    putExtra("appName", file.getExtra("appName"));
    putExtra("certMd5", file.getExtra("certMd5"));
  }

  public final void setDangerLevel(int dangerLevel) {
    this.dangerLevel = dangerLevel;
  }

  public final void setScanTime(long scanTime) {
    this.scanTime = scanTime;
  }

  public final void setVerdict(Verdict verdict) {
    this.verdict = verdict;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final void putExtra(String key, String value) {
    extras.put(key, value);
  }

  public final boolean isMarked() {
    return marked;
  }

  public final String getPath() {
    return path;
  }

  public final void setResponseTime(long responseTime) {
    this.responseTime = responseTime;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  /**
   * Boxed from a primitive field, so never null; an unset value reads as 0.
   */
  public final Long getResponseTime() {
    return responseTime;
  }

  public final void setDuration(long duration) {
    this.duration = duration;
  }

  public final void setMd5(String md5) {
    if (extras != null) {
      extras.put("md5", md5);
    }
  }

  public final Long getScanTime() {
    return scanTime;
  }

  public final void setVirusName(String virusName) {
    this.virusName = virusName;
  }

  public final String getPackageName() {
    return packageName;
  }

  public final String getExtra(String key) {
    return extras.get(key);
  }

  public final String getVirusName() {
    return virusName;
  }

  public final void setFastHash(String fastHash) {
    this.fastHash = fastHash;
  }

  public final int getDangerLevel() {
    return dangerLevel;
  }

  /**
   * Missing, empty or non-numeric extras read as 0, for example "12a" gives 0.
   */
  public final int getIntExtra(String key) {
    return parseIntOrZero(getExtra(key));
  }

  public final long getLongExtra(String key) {
    return parseLongOrZero(getExtra(key));
  }

  public final Verdict getVerdict() {
    return verdict;
  }

  public final String getFastHash() {
    return fastHash;
  }

  public final long getDuration() {
    return duration;
  }

  // 解析失败时返回0
  private static int parseIntOrZero(String param) {
    // Overflow also yields 0: "3000000000" does not fit an int.
    int value = 0;
    if (!TextUtils.isEmpty(param)) {
      try {
        value = Integer.parseInt(param);
      } catch (NumberFormatException ignored) {
      }
    }

    return value;
  }

  // 解析失败时返回0
  private static long parseLongOrZero(String param) {
    long value = 0;
    if (!TextUtils.isEmpty(param)) {
      try {
        value = Long.parseLong(param);
      } catch (NumberFormatException ignored) {
      }
    }

    return value;
  }
}
