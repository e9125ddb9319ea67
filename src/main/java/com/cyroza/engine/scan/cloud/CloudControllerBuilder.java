/*
 * Collects configuration through chained setters and, in build, wires a CloudService to its result
 * cache store. build needs withConfig and withCommonOptions first, because it reads the config's
 * url and the cache_size option without null checks.
 */
package com.cyroza.engine.scan.cloud;

import android.content.Context;

import com.config.prop.reader.PropReader;
import com.cyroza.engine.scan.config.CloudEngineConfig;

import java.util.Map;

/**
 * 云引擎地址默认取配置中的 url，可由 cloud_scan.prop 的 cloud.url 覆盖
 */
public final class CloudControllerBuilder {
  /**
   * Read through PropReader, so asset values can be overridden from filesDir/props.
   */
  private static final String PROP = "cloud_scan.prop";

  private final Context context;
  private CloudEngineConfig config;
  private Map<String, String> commonOptions;
  private Map<String, String> extraOptions;
  private FileListener fileListener;

  public CloudControllerBuilder(Context context) {
    this.context = context;
  }

  public CloudControllerBuilder withConfig(CloudEngineConfig config) {
    this.config = config;
    return this;
  }

  public CloudControllerBuilder withCommonOptions(Map<String, String> options) {
    commonOptions = options;
    return this;
  }

  public CloudControllerBuilder withExtraOptions(Map<String, String> options) {
    extraOptions = options;
    return this;
  }

  public CloudControllerBuilder withFileListener(FileListener listener) {
    fileListener = listener;
    return this;
  }

  public CloudService build() {
    CloudService service = new CloudService();
    service.context = context;
    service.config = config;
    // The prop value wins; config.getUrl() only serves as the default.
    service.url = PropReader.getString(context, PROP, "cloud.url", config.getUrl());
    service.extraOptions = extraOptions;
    // CloudService.scan calls this listener on every cache miss.
    service.fileListener = fileListener;

    // 结果缓存最多保留 cache_size 条
    ResultProvider store = new ResultProvider();
    store.resolver = context.getContentResolver();
    store.uri = ResultCacheProvider.CONTENT_URI;
    // Only cache_size is read from the common options: absent gives 1000 records, "500" gives 500,
    // and non-numeric text throws NumberFormatException from build.
    String cacheSize = commonOptions.get("cache_size");
    store.maxRecords = cacheSize == null ? 1000 : Integer.parseInt(cacheSize);
    service.store = store;
    return service;
  }
}
