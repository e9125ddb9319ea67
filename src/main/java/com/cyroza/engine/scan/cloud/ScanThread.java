package com.cyroza.engine.scan.cloud;

import java.util.List;
import java.util.Map;

/**
 * 依次扫描文件，跳过已有非超时结果的文件
 */
final class ScanThread extends Thread {
  final ScanJob owner;

  ScanThread(ScanJob job) {
    owner = job;
  }

  @Override
  public final void run() {
    ScanController controller;
    Map<String, ScanResult> results;

    // Scans with whichever child is a LocalScanController, checking primary first; otherwise the
    // secondary is used, with its own result map.
    if (owner.controller.primary instanceof LocalScanController) {
      controller = owner.controller.primary;
      results = owner.primaryResults;
    } else {
      controller = owner.controller.secondary;
      results = owner.secondaryResults;
    }

    final List<FileInfo> files = owner.files;

    for (final FileInfo file : files) {
      // Results are keyed by fast hash. A cached non-timeout verdict skips the file, and a
      // timed-out one is scanned again.
      if (!results.isEmpty()) {
        ScanResult result = results.get(file.getFastHash());
        if (result != null && result.getVerdict() != Verdict.TIMEOUT) {
          continue;
        }
      }

      controller.scan(file);

      // 限时模式下，超过5秒即停止
      long t = System.currentTimeMillis() - owner.controller.startTime;
      // The limit is checked only after a scan, counting from the controller's start time, so the
      // last scan can end past 5 seconds.
      if (owner.timeLimited) {
        if (t <= 5 * 1000) {
        } else {
          return;
        }
      } else {
        continue;
      }
    }
  }
}
