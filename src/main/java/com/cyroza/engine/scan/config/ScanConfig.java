/*
 * Result of ConfigParser, with one map per element kind keyed by id or option name. Lookups return
 * null for an unknown id. The option getters return the live maps, so changes made by callers show
 * up in the config.
 */
package com.cyroza.engine.scan.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析后的扫描配置，各项按 id 查找
 */
public final class ScanConfig {
  final Map<String, CloudEngineConfig> clouds = new HashMap<>();
  final Map<String, LocalEngineConfig> locals = new HashMap<>();
  final Map<String, SequencePolicy> sequences = new HashMap<>();
  final Map<String, MergePolicy> merges = new HashMap<>();
  final Map<String, String> commonOptions = new HashMap<>();
  final Map<String, String> extraOptions = new HashMap<>();

  public CloudEngineConfig getCloudConfig(String id) {
    return clouds.get(id);
  }

  public LocalEngineConfig getLocalConfig(String id) {
    return locals.get(id);
  }

  public SequencePolicy getSequencePolicy(String id) {
    return sequences.get(id);
  }

  public MergePolicy getMergePolicy(String id) {
    return merges.get(id);
  }

  public Map<String, String> getCommonOptions() {
    return commonOptions;
  }

  public Map<String, String> getExtraOptions() {
    return extraOptions;
  }
}
