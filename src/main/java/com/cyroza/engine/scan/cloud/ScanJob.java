package com.cyroza.engine.scan.cloud;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次合并扫描：本地子控制器在 ScanThread 中扫描，另一个子控制器在本线程扫描，
 * 结果按快速哈希分别保存；缺失或超时（另一方还有失败）的文件按 RetryPolicy 重扫，
 * 最后逐个报告合并后的结论。
 */
final class ScanJob implements Runnable {
  final MergeScanController controller;
  final List<FileInfo> files;
  final Map<String, ScanResult> primaryResults = new HashMap<>();
  final Map<String, ScanResult> secondaryResults = new HashMap<>();
  final boolean timeLimited;
  volatile boolean running = true;
  private final ScanListener listener;
  private volatile boolean stopped;

  ScanJob(MergeScanController controller, List<FileInfo> files, ScanListener listener) {
    this.controller = controller;
    this.files = files;
    this.listener = listener;
    timeLimited = controller.policy.isTimeLimited();
  }

  void stop() {
    stopped = true;
  }

  @Override
  public void run() {
    try {
      listener.onStart(files);
      for (FileInfo file : files) {
        FileInfoResolver.resolve(controller.context, file);
      }

      // 与 ScanThread 的选择一致
      boolean localFirst = controller.primary instanceof LocalScanController;
      ScanController local = localFirst ? controller.primary : controller.secondary;
      ScanController other = localFirst ? controller.secondary : controller.primary;
      final Map<String, ScanResult> localResults = localFirst ? primaryResults : secondaryResults;
      Map<String, ScanResult> otherResults = localFirst ? secondaryResults : primaryResults;

      // ScanThread 不取返回值，本地结果经结果监听者收集，扫描期间替换后再恢复
      final ResultListener previous = local.resultListener;
      local.resultListener = new ResultListener() {
        @Override
        public void onResult(ScanResult result) {
          localResults.put(result.getFastHash(), result);
          if (previous != null) {
            previous.onResult(result);
          }
        }
      };

      RetryPolicy retryPolicy = controller.retryPolicy;
      try {
        for (int attempt = 0; attempt <= retryPolicy.getMaxRetries() && !stopped; attempt++) {
          if (attempt > 0) {
            Thread.sleep(retryPolicy.getDelay());
          }
          ScanThread thread = new ScanThread(this, (byte) 0);
          thread.start();
          for (FileInfo file : files) {
            if (!stopped && redo(otherResults.get(file.getFastHash()), true)) {
              otherResults.put(file.getFastHash(), other.scan(file));
            }
          }
          thread.join();
          if (!needsRetry(localResults, otherResults)) {
            break;
          }
        }
      } catch (InterruptedException e) {
        stopped = true;
      } finally {
        local.resultListener = previous;
      }

      int done = 0;
      for (FileInfo file : files) {
        if (stopped) {
          break;
        }
        listener.onFileStart(file);
        listener.onFileResult(MergeScanController.merge(primaryResults.get(file.getFastHash()),
                secondaryResults.get(file.getFastHash())));
        listener.onProgress(++done * 100 / files.size());
      }
    } finally {
      running = false;
      listener.onStop();
    }
  }

  private boolean needsRetry(Map<String, ScanResult> localResults,
                             Map<String, ScanResult> otherResults) {
    for (FileInfo file : files) {
      if (redo(localResults.get(file.getFastHash()), false)
              || redo(otherResults.get(file.getFastHash()), true)) {
        return true;
      }
    }
    return false;
  }

  private static boolean redo(ScanResult result, boolean failureToo) {
    return result == null || result.getVerdict() == Verdict.TIMEOUT
            || (failureToo && result.getVerdict() == Verdict.FAILURE);
  }
}
