package com.cyroza.engine.scan.cloud;

import android.os.Handler;
import android.os.Message;

/**
 * 把消息分发到对应的回调方法
 */
public abstract class ScanCallback implements Handler.Callback {
  public abstract void onStart();

  public abstract void onProgress(int percent);

  public abstract void onFileStart(FileInfo file);

  public abstract void onFileResult(ScanResult result);

  public abstract void onPause();

  public abstract void onStop();

  public abstract void onComplete();

  @Override
  public boolean handleMessage(Message message) {
    switch (message.what) {
      case 1:
        onStart();
        break;
      case 2:
        onProgress(message.arg1);
        break;
      case 3:
        onFileStart((FileInfo) message.obj);
        break;
      case 4:
        onFileResult((ScanResult) message.obj);
        break;
      case 5:
        onPause();
        break;
      case 6:
        onStop();
        break;
      case 7:
        onComplete();
        break;
      default:
        break;
    }
    return true;
  }
}
