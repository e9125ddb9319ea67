/*
 * Runs one merge request: every file is resolved, then each pass starts a ScanThread while this
 * thread rescans files with the non-local controller. Results are stored in two maps keyed by fast
 * hash. Local results reach their map only through a listener swapped onto the local controller
 * for the duration. A file is reported as soon as both sides hold a usable result. Files still
 * unreported after the passes are reported with whatever exists, and onStop always follows.
 */
package com.cyroza.engine.scan.cloud;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一次合并扫描：本地子控制器在 ScanThread 中扫描，另一个子控制器在本线程扫描，
 * 结果按快速哈希分别保存；两方都有结论的文件随即报告合并后的结论和进度，
 * 缺失或超时（另一方还有失败）的文件按 RetryPolicy 重扫，最后报告其余文件。
 */
final class ScanJob implements Runnable {
  final MergeScanController controller;
  final List<FileInfo> files;
  // ScanThread 写入时本线程同时读取
  final Map<String, ScanResult> primaryResults = Collections.synchronizedMap(new HashMap<String, ScanResult>());
  final Map<String, ScanResult> secondaryResults = Collections.synchronizedMap(new HashMap<String, ScanResult>());
  /**
   * Used only on the job thread; adding to it is what keeps a file from being reported twice.
   */
  private final Set<FileInfo> reported = new HashSet<>();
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
        if (stopped) {
          return;
        }
        FileInfoResolver.resolve(controller.context, file);
      }

      // 与 ScanThread 的选择一致
      boolean localFirst = controller.primary instanceof LocalScanController;
      // When the primary is not a LocalScanController, the secondary is treated as local, whatever
      // its type.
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
        // maxRetries 0 gives one pass; "2,500" gives up to three passes, with 500 ms sleeps before
        // the second and third.
        for (int attempt = 0; attempt <= retryPolicy.getMaxRetries() && !stopped; attempt++) {
          if (attempt > 0) {
            Thread.sleep(retryPolicy.getDelay());
          }
          ScanThread thread = new ScanThread(this);
          thread.start();
          for (FileInfo file : files) {
            if (!stopped && redo(otherResults.get(file.getFastHash()), true)) {
              otherResults.put(file.getFastHash(), other.scan(file));
            }
            // A local FAILURE counts as final, but the local result may simply not have arrived
            // yet. In that case the file waits for a later pass or the final loop.
            if (!redo(localResults.get(file.getFastHash()), false)
                    && !redo(otherResults.get(file.getFastHash()), true)) {
              report(file);
            }
          }
          thread.join();
          // Checked only after join, so this pass's ScanThread has finished before the results are
          // judged.
          if (!needsRetry(localResults, otherResults)) {
            break;
          }
        }
      } catch (InterruptedException e) {
        // An interrupt from sleep or join ends the passes, and report then drops every remaining
        // file because it checks stopped.
        stopped = true;
      } finally {
        local.resultListener = previous;
      }

      for (FileInfo file : files) {
        report(file);
      }
    } finally {
      running = false;
      listener.onStop();
    }
  }

  private void report(FileInfo file) {
    if (!stopped && reported.add(file)) {
      listener.onFileStart(file);
      listener.onFileResult(MergeScanController.merge(primaryResults.get(file.getFastHash()),
              secondaryResults.get(file.getFastHash())));
      // Progress counts reported files: the third of four gives 300 / 4 = 75. An empty file list
      // never reaches this division.
      listener.onProgress(reported.size() * 100 / files.size());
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
