/*
 * Scans by matching the file against local signatures and turning the match into a result through
 * the handler.
 */
package com.cyroza.engine.scan.cloud;

/**
 * 用本地特征库扫描
 */
public final class LocalScanController extends ScanController {
  DefaultScanHandler handler;
  LocalScanEngine engine;

  @Override
  public final ScanResult scan(FileInfo file) {
    // Busy stays raised until the result is reported.
    busy.incrementAndGet();
    try {
      return report(handler.handle(file, engine.match(file)));
    } finally {
      busy.decrementAndGet();
    }
  }

  @Override
  public final String getName() {
    return "local";
  }

  @Override
  public final void handleFile(FileInfo info) {
    // 本地引擎不为文件保存结果
  }
}
