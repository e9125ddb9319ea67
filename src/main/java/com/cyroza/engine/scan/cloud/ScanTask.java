/*
 * Runs on whichever thread executes it: it resolves each file, reports the file's start and
 * result, and updates progress, then always reports stop. The sequential-controller constructor
 * also marks both children busy until the run ends.
 */
package com.cyroza.engine.scan.cloud;

import android.content.Context;

import java.util.List;

/**
 * 在扫描线程上依次扫描请求中的文件，报告开始、每个文件、进度和结束
 */
final class ScanTask implements Runnable {
  private final ScanController controller;
  private final ScanListener listener;
  private final ScanRequest request;
  private final Context context;
  // 创建即视为运行中，start 返回时控制器已是扫描状态
  private volatile boolean running = true;
  private volatile boolean stopped;
  // 顺序控制器按子控制器判断是否在扫描：任务存续期间两个子控制器都计为忙
  private ScanController[] children = {};

  ScanTask(SequentialScanController controller, ScanListener listener) {
    this(controller, listener, controller.scanRequest, controller.context);
    children = new ScanController[]{controller.primary, controller.secondary};
    for (ScanController child : children) {
      child.busy.incrementAndGet();
    }
  }

  ScanTask(ScanController controller, ScanListener listener, ScanRequest request, Context context) {
    this.controller = controller;
    this.listener = listener;
    this.request = request;
    this.context = context;
  }

  void stop() {
    stopped = true;
  }

  boolean isRunning() {
    return running;
  }

  @Override
  public void run() {
    try {
      List<FileInfo> files = request.getFiles();
      listener.onStart(files);
      int done = 0;
      for (FileInfo file : files) {
        if (stopped) {
          // A stop takes effect between files; the file being scanned finishes first.
          break;
        }
        FileInfoResolver.resolve(context, file);
        listener.onFileStart(file);
        listener.onFileResult(controller.scanSingle(file));
        // Multiplying before dividing keeps small steps from truncating to 0; three files give 33,
        // 66 and 100.
        listener.onProgress(++done * 100 / files.size());
      }
    } finally {
      for (ScanController child : children) {
        child.busy.decrementAndGet();
      }
      // Cleared before onStop, so isRunning already reads false from inside that callback.
      running = false;
      listener.onStop();
    }
  }
}
