/*
 * Maps a local signature match to a verdict and stamps the scan time.
 */
package com.cyroza.engine.scan.cloud;

import android.text.TextUtils;

/**
 * 把本地引擎的匹配结果转成扫描结果
 */
public final class DefaultScanHandler {

  /**
   * 命中特征为 BLACK；未命中为 UNKNOWN（本地库只认识病毒）；文件读不到且包名未命中为 FAILURE
   */
  ScanResult handle(FileInfo file, String virusName) {
    ScanResult result = new ScanResult(file);
    // A match wins even when the md5 is empty; with no match, an empty md5 gives FAILURE and any
    // md5 gives UNKNOWN.
    if (virusName != null) {
      result.setVerdict(Verdict.BLACK);
      result.setVirusName(virusName);
    } else if (TextUtils.isEmpty(file.getMd5())) {
      result.setVerdict(Verdict.FAILURE);
    } else {
      result.setVerdict(Verdict.UNKNOWN);
    }
    result.setScanTime(System.currentTimeMillis());
    return result;
  }
}
