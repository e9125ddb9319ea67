package com.cyroza.engine.scan.cloud;

import android.content.Context;

import com.cyroza.engine.scan.config.VerdictFilter;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SequentialScanController extends ScanController {
  Context context;

  ThreadPoolExecutor executor;
  ScanRequest scanRequest;
  private ScanTask scanTask;
  ScanController primary;
  ScanController secondary;
  com.cyroza.engine.scan.config.SequencePolicy policy;

  private ResultListener resultListener;

  SequentialScanController() {
  }

  /**
   * 按策略判断该结果是否需要再交给第二个控制器扫描
   */
  private boolean isAllowed(ScanResult result) {
    // VerdictFilter.ALL passes every result on. Verdicts without a case, such as MD5, are passed
    // on too.
    if (policy.matches(VerdictFilter.ALL)) {
      return true;
    }

    boolean allowed = true;
    Verdict verdict = result.getVerdict();
    switch (verdict) {
      case BLACK:
        allowed = policy.matches(VerdictFilter.BLACK);
        break;
      case WHITE:
        allowed = policy.matches(VerdictFilter.WHITE);
        break;
      case GREY:
        allowed = policy.matches(VerdictFilter.GREY);
        break;
      case FAILURE:
        allowed = policy.matches(VerdictFilter.FAILURE);
        break;
      case TIMEOUT:
        allowed = policy.matches(VerdictFilter.TIMEOUT);
        break;
      case UNKNOWN:
        allowed = policy.matches(VerdictFilter.UNKNOWN);
        break;
      default:
        break;
    }

    return allowed;
  }

  @Override
  public final ScanResult scan(FileInfo file) {
    ScanResult result = primary.scan(file);
    if (isAllowed(result)) {
      // The secondary result replaces the primary one entirely.
      result = secondary.scan(file);
    }

    return result;
  }

  @Override
  public final void stop() {
    scanTask.stop();
  }

  @Override
  public final void start(ScanRequest request, ScanListener listener) {
    scanRequest = request;
    CloudService.trim(primary, secondary);

    LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
    // One worker thread; a new executor is created on every start.
    executor = new ThreadPoolExecutor(1, 1, 500, TimeUnit.MILLISECONDS, queue);

    scanTask = new ScanTask(this, listener);
    executor.execute(scanTask);
  }

  @Override
  public final boolean setResultListener(ResultListener listener) {
    // Both children get the listener; returns true only if both accept it.
    boolean primaryResult = primary.setResultListener(listener);
    boolean secondaryResult = secondary.setResultListener(listener);
    resultListener = listener;
    return primaryResult && secondaryResult;
  }

  /**
   * 保证每次扫描耗时不少于策略设定的间隔
   */
  @Override
  public final ScanResult scanSingle(FileInfo info) {
    long t1, t2, elapsedTime;
    t1 = System.currentTimeMillis();

    long interval = policy.getSetting().getScanInterval();
    ScanResult result = scan(info);

    t2 = System.currentTimeMillis();
    elapsedTime = t2 - t1;

    long delay = 0;

    // Example: interval 500 ms and a 120 ms scan sleeps 380 ms. An interval of 0, or a scan
    // already longer, returns at once; an interrupt ends the wait early.
    if (interval == 0) {
      // 不等待
    } else if (elapsedTime < interval) {
      try {
        delay = interval - elapsedTime;
        Thread.sleep(delay);
      } catch (InterruptedException e) {
        // ignore exception
      }
    }

    return result;
  }

  @Override
  public final String getName() {
    return "seq";
  }

  @Override
  public final void handleFile(FileInfo info) {
    primary.handleFile(info);
    secondary.handleFile(info);
  }

  @Override
  public final boolean isScanning() {
    // Busy while either child is scanning.
    return primary.isScanning() || secondary.isScanning();
  }
}
