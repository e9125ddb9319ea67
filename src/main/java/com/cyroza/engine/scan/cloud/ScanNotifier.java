package com.cyroza.engine.scan.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 把扫描通知转发到主线程的回调，并通知已登记的观察者
 */
final public class ScanNotifier implements ScanListener {

  protected final Handler handler;
  private final Set<ScanObserver> listeners;

  public ScanNotifier(ScanCallback callback) {
    // Callback methods run on the main thread, whatever thread reports the event.
    handler = new Handler(Looper.getMainLooper(), callback);
    listeners = new HashSet<>();
  }

  @Override
  public final void onStop() {
    handler.sendEmptyMessage(6);

    // Observers run on the reporting thread and only hear start, pause and stop; progress and file
    // events reach the callback alone.
    for (ScanObserver listener : listeners) {
      listener.onStop();
    }

  }

  @Override
  public final void onProgress(int percent) {
    Message m = handler.obtainMessage(2, percent, 0);
    handler.sendMessage(m);
  }

  @Override
  public final void onFileStart(FileInfo file) {
    Message m = handler.obtainMessage(3, file);
    handler.sendMessage(m);
  }

  @Override
  public final void onFileResult(ScanResult result) {
    Message m = handler.obtainMessage(4, result);
    handler.sendMessage(m);
  }

  @Override
  public final void addListener(ScanObserver listener) {
    listeners.add(listener);
  }

  @Override
  public final void onStart(List list) {
    handler.sendEmptyMessage(1);

    for (ScanObserver observer : listeners) {
      observer.onStart();
    }
  }

  @Override
  public final void onPause() {
    handler.sendEmptyMessage(5);

    for (ScanObserver listener : listeners) {
      listener.onPause();
    }

  }
}
