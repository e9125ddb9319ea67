/*
 * Callback that receives each ScanResult a controller passes to its report method.
 */
package com.cyroza.engine.scan.cloud;

/**
 * 引擎控制器每得到一个结果就交给它；提交报告时收到每个已上报的结果
 */
public interface ResultListener {
  void onResult(ScanResult result);
}
