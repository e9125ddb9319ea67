/*
 * Verdicts a ScanResult carries. Merging lets BLACK win, and TIMEOUT or FAILURE trigger rescans.
 */
package com.cyroza.engine.scan.cloud;

/**
 * 扫描结论；ResultProvider 按序号存储，不可调整顺序
 */
public enum Verdict {
  BLACK, WHITE, GREY, FAILURE, TIMEOUT, UNKNOWN, MD5
}
