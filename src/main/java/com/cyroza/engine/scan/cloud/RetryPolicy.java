/*
 * Parses a retry setting once into a retry count and a delay. For example, "3,1000" gives 3
 * retries 1000 ms apart and "2" gives delay 0. Null or empty leaves both at 0, and non-numeric
 * parts throw NumberFormatException.
 */
package com.cyroza.engine.scan.cloud;

import android.text.TextUtils;

/**
 * 合并扫描的重试：配置为 "次数,间隔毫秒"，空为不重试
 */
public final class RetryPolicy {
  private int maxRetries;
  private long delay;

  public RetryPolicy(String config) {
    if (!TextUtils.isEmpty(config)) {
      String[] parts = config.split(",");
      maxRetries = Integer.parseInt(parts[0].trim());
      delay = parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0;
    }
  }

  int getMaxRetries() {
    return maxRetries;
  }

  long getDelay() {
    return delay;
  }
}
