/*
 * Holder that ConfigParser fills from a cloud element, with timeout defaulting to 10000 when
 * absent. getParams returns the live map that param elements were written into.
 */
package com.cyroza.engine.scan.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 云引擎配置：默认地址、超时和随请求发送的参数
 */
public final class CloudEngineConfig {
  ScanSetting setting;
  String url;
  int timeout;
  final Map<String, String> params = new HashMap<>();

  public ScanSetting getSetting() {
    return setting;
  }

  public String getUrl() {
    return url;
  }

  public int getTimeout() {
    return timeout;
  }

  public Map<String, String> getParams() {
    return params;
  }
}
