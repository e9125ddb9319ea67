/*
 * Static holder for one Context; get returns null until init runs, and a later init replaces it.
 */
package com.cyroza.engine.core;

import android.content.Context;

/**
 * 引擎使用的应用上下文，由结果缓存的 ContentProvider 启动时设置
 */
public final class AppContext {
  private static Context context;

  public static void init(Context appContext) {
    context = appContext;
  }

  public static Context get() {
    return context;
  }
}
