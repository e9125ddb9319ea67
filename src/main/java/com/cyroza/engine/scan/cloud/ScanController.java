/*
 * Base for scan engines: subclasses supply scan, getName and handleFile, while start runs a
 * ScanTask on a new thread that calls scanSingle for each file. isScanning combines the busy
 * counter with that task's state, and report hands each result to the current ResultListener.
 */
package com.cyroza.engine.scan.cloud;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 扫描控制器：scan 扫描单个文件；start 在后台线程按请求逐个扫描并通知监听者
 */
public abstract class ScanController {
  Context context;
  ResultListener resultListener;
  // 正在执行的 scan 调用数（顺序扫描任务存续期间另计一次），组合控制器借此判断子控制器是否忙
  final AtomicInteger busy = new AtomicInteger();
  private ScanTask task;

  public abstract ScanResult scan(FileInfo file);

  public abstract String getName();

  /**
   * 该文件已被处理（删除或忽略），丢弃为它保存的结果
   */
  public abstract void handleFile(FileInfo info);

  public void start(ScanRequest request, ScanListener listener) {
    // Each start replaces the task, so stop reaches only the latest one.
    task = new ScanTask(this, listener, request, context);
    new Thread(task, "scan-" + getName()).start();
  }

  public void stop() {
    if (task != null) {
      task.stop();
    }
  }

  public boolean isScanning() {
    return busy.get() > 0 || (task != null && task.isRunning());
  }

  public boolean setResultListener(ResultListener listener) {
    resultListener = listener;
    return true;
  }

  public ScanResult scanSingle(FileInfo info) {
    return scan(info);
  }

  final ScanResult report(ScanResult result) {
    // The listener is read once into a local, so a listener cleared by another thread between the
    // check and the call cannot lead to a call on null.
    ResultListener listener = resultListener;
    if (listener != null) {
      listener.onResult(result);
    }
    return result;
  }
}
