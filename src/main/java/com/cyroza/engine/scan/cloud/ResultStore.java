package com.cyroza.engine.scan.cloud;

/**
 * Storage for scan results; ResultProvider keeps one row per fast hash.
 */
public interface ResultStore {
  ScanResult queryResult(FileInfo file);

  void trimOldRecords();

  void saveResult(ScanResult result);

  void deleteResult(ScanResult result);
}
