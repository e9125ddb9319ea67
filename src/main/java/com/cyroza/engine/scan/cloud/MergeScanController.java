/*
 * Runs two child controllers over the same files and combines their results into one verdict.
 * Single files go through scan, which asks both children. Whole requests go to a ScanJob on a new
 * thread, and stop and isScanning consult that job. Each start replaces the job, so those two only
 * see the latest request. Listener registration and file handling are forwarded to both children.
 */
package com.cyroza.engine.scan.cloud;

import com.cyroza.engine.scan.config.MergePolicy;

/**
 * 合并控制器：两个子控制器都扫描，按快速哈希合并结论
 */
public final class MergeScanController extends ScanController {
  ScanController primary;
  ScanController secondary;
  MergePolicy policy;
  RetryPolicy retryPolicy;
  long startTime;
  private ScanJob job;

  /**
   * 任一方为 BLACK 取 BLACK；否则 primary 为 WHITE/GREY 时取它，再否则取 secondary（没有时取 primary）
   */
  static ScanResult merge(ScanResult primaryResult, ScanResult secondaryResult) {
    // A null primary result yields the secondary one, which may itself be null. For example,
    // primary FAILURE with secondary WHITE returns WHITE, while primary GREY with secondary WHITE
    // returns GREY.
    if (primaryResult == null
            || (secondaryResult != null && secondaryResult.getVerdict() == Verdict.BLACK)) {
      return secondaryResult;
    }

    Verdict verdict = primaryResult.getVerdict();
    if (verdict == Verdict.BLACK || verdict == Verdict.WHITE || verdict == Verdict.GREY
            || secondaryResult == null) {
      return primaryResult;
    }
    return secondaryResult;
  }

  @Override
  public final ScanResult scan(FileInfo file) {
    // Both children always scan, primary first, even when the primary already found BLACK.
    return merge(primary.scan(file), secondary.scan(file));
  }

  @Override
  public final void start(ScanRequest request, ScanListener listener) {
    startTime = System.currentTimeMillis();
    CloudService.trim(primary, secondary);
    job = new ScanJob(this, request.getFiles(), listener);
    new Thread(job, "scan-merge").start();
  }

  @Override
  public final void stop() {
    if (job != null) {
      job.stop();
    }
  }

  @Override
  public final boolean isScanning() {
    return job != null && job.running;
  }

  @Override
  public final boolean setResultListener(ResultListener listener) {
    // 与顺序控制器相同：结果由子控制器各自报告
    boolean primaryResult = primary.setResultListener(listener);
    boolean secondaryResult = secondary.setResultListener(listener);
    // Both calls run before the &&, so the secondary still gets the listener when the primary
    // returns false.
    return primaryResult && secondaryResult;
  }

  @Override
  public final String getName() {
    return "merge";
  }

  @Override
  public final void handleFile(FileInfo info) {
    primary.handleFile(info);
    secondary.handleFile(info);
  }
}
