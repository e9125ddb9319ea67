package com.cyroza.engine.scan.cloud;

import java.util.Map;

/**
 * 云引擎的文件信息来源
 */
public interface FileListener {
  /**
   * 云引擎配置中的参数
   */
  void onParams(Map<String, String> params);

  /**
   * 查询云端前调用，可补充扩展信息（如 appName、certMd5）
   */
  void onFile(FileInfo file);
}
