/*
 * Debug-level logging; the one-argument form uses the class's fixed tag.
 */
package com.cyroza.engine.util;

import android.util.Log;

public final class AvlLog {
  private static final String TAG = "CloudScan";

  public static void log(String msg) {
    log(TAG, msg);
  }

  public static void log(String tag, String msg) {
    Log.d(tag, msg);
  }
}
