/*
 * Builder for LocalScanController; build copies context, handler and engine, and the three option
 * setters keep nothing.
 */
package com.cyroza.engine.scan.cloud;

import android.content.Context;

import com.cyroza.engine.scan.config.LocalEngineConfig;

import java.util.Map;

public final class LocalControllerBuilder {
  private final Context context;
  private DefaultScanHandler handler;
  private LocalScanEngine engine;

  public LocalControllerBuilder(Context context) {
    this.context = context;
  }

  // 本地引擎的配置已交给 LocalScanEngine，公共和附加选项只用于云端请求
  public LocalControllerBuilder withConfig(LocalEngineConfig config) {
    // The argument is dropped; the engine reads its configuration when it is constructed.
    return this;
  }

  /**
   * Dropped as well; nothing in the local path reads it.
   */
  public LocalControllerBuilder withCommonOptions(Map<String, String> options) {
    return this;
  }

  public LocalControllerBuilder withExtraOptions(Map<String, String> options) {
    return this;
  }

  public LocalControllerBuilder withHandler(DefaultScanHandler handler) {
    this.handler = handler;
    return this;
  }

  public LocalControllerBuilder withEngine(LocalScanEngine engine) {
    this.engine = engine;
    return this;
  }

  /**
   * scan calls both handler and engine, so set them before building a controller that will scan.
   */
  public LocalScanController build() {
    LocalScanController controller = new LocalScanController();
    controller.context = context;
    controller.handler = handler;
    controller.engine = engine;
    return controller;
  }
}
