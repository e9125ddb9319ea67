/*
 * Holds the file list of one scan; getFiles returns the same list passed in, not a copy.
 */
package com.cyroza.engine.scan.cloud;

import java.util.List;

/**
 * 一次扫描要检查的文件
 */
public final class ScanRequest {
  private final List<FileInfo> files;

  public ScanRequest(List<FileInfo> files) {
    this.files = files;
  }

  public List<FileInfo> getFiles() {
    return files;
  }
}
