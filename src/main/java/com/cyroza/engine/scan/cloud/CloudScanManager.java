package com.cyroza.engine.scan.cloud;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.CipherInputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 管理各扫描配置对应的控制器。
 * <p/>
 * 所有调用第一次执行时创建对应配置的控制器，
 * 之后将使用缓存的控制器。切换启用状态或重新读取配置时会清除缓存。
 */
public final class CloudScanManager {

  private final Context context;
  private final String configPath;

  /**
   * Both maps are keyed by config id. setEnabled and a successful loadConfig empty them, so
   * controllers are rebuilt under the new enabled state or config.
   */
  private final Map<String, ScanController> controllers;
  private final Map<String, com.cyroza.engine.scan.config.ScanSetting> settings;

  private boolean enabled;

  // 配置信息
  private com.cyroza.engine.scan.config.ScanConfig config;
  private FileListener listener;
  private ResultListener resultListener;

  public CloudScanManager(Context context, String configPath) {
    this.context = context;
    this.configPath = configPath;

    controllers = new ConcurrentHashMap<>();
    settings = new ConcurrentHashMap<>();

    enabled = true;
  }

  /**
   * 获取特定配置对应的控制器
   */
  private ScanController getController(String configId) {
    // Built controllers are cached by id. Lookups try cloud, local, sequence, then merge config;
    // the first found decides the kind. A null build is not cached, so the next call tries again.
    ScanController controller = controllers.get(configId);

    if (controller != null) {
      return controller;
    }

    if (config == null) {
      return null;
    }

    com.cyroza.engine.scan.config.CloudEngineConfig cloudConfig = config.getCloudConfig(configId);
    if (cloudConfig != null) {
      // The setting is stored even if the build below fails.
      settings.put(configId, cloudConfig.getSetting());

      CloudControllerBuilder builder = new CloudControllerBuilder(context);

      // A cloud controller needs a FileListener; without one nothing is built and null is
      // returned.
      if (config != null && listener != null) {
        listener.onParams(cloudConfig.getParams());

        controller = builder
                .withConfig(cloudConfig)
                .withCommonOptions(config.getCommonOptions())
                .withExtraOptions(config.getExtraOptions())
                .withFileListener(listener)
                .build();
      } else {
        controller = null;
      }

      if (controller != null) {
        controller.setResultListener(resultListener);
        controllers.put(configId, controller);
      }

      return controller;
    }

    com.cyroza.engine.scan.config.LocalEngineConfig localConfig = config.getLocalConfig(configId);
    if (localConfig != null) {
      settings.put(configId, localConfig.getSetting());

      LocalControllerBuilder builder = new LocalControllerBuilder(context);

      if (config != null) {
        controller = builder
                .withConfig(localConfig)
                .withCommonOptions(config.getCommonOptions())
                .withExtraOptions(config.getExtraOptions())
                .withHandler(new DefaultScanHandler())
                .withEngine(new LocalScanEngine(context, localConfig))
                .build();
      } else {
        controller = null;
      }

      if (controller != null) {
        controller.setResultListener(resultListener);
        controllers.put(configId, controller);
      }

      return controller;
    }

    com.cyroza.engine.scan.config.SequencePolicy policy = config.getSequencePolicy(configId);
    if (policy != null) {
      settings.put(configId, policy.getSetting());

      // Child ids resolve recursively and are cached on their own. A missing child leaves
      // controller null.
      ScanController primary = getController(policy.getPrimaryId());
      ScanController secondary = null;

      if (primary != null) {
        secondary = getController(policy.getSecondaryId());

        if (secondary != null) {
          // When disabled, a local child is used directly instead of a combined controller; only
          // two non-local children are still combined.
          if (!enabled) {
            if (primary instanceof LocalScanController) {
              controller = primary;
            } else if (secondary instanceof LocalScanController) {
              controller = secondary;
            } else {
              controller = new SequentialControllerBuilder(context)
                      .withPolicy(policy)
                      .withPrimary(primary)
                      .withSecondary(secondary)
                      .build();
            }
          } else {
            controller = new SequentialControllerBuilder(context)
                    .withPolicy(policy)
                    .withPrimary(primary)
                    .withSecondary(secondary)
                    .build();
          }
        }
      }

      if (controller != null) {
        controller.setResultListener(resultListener);
        controllers.put(configId, controller);
      }

      return controller;
    }

    com.cyroza.engine.scan.config.MergePolicy mergePolicy = config.getMergePolicy(configId);
    if (mergePolicy != null) {
      settings.put(configId, mergePolicy.getSetting());

      // Same rules as the sequence case, plus a retry policy built from the merge config.
      ScanController primary = getController(mergePolicy.getPrimaryId());
      ScanController secondary = null;

      if (primary != null) {
        secondary = getController(mergePolicy.getSecondaryId());

        if (secondary != null) {
          if (!enabled) {
            if (primary instanceof LocalScanController) {
              controller = primary;
            } else if (secondary instanceof LocalScanController) {
              controller = secondary;
            } else {
              RetryPolicy retryPolicy = new RetryPolicy(mergePolicy.getRetryConfig());
              controller = new MergeControllerBuilder(context)
                      .withPolicy(mergePolicy)
                      .withPrimary(primary)
                      .withSecondary(secondary)
                      .withRetryPolicy(retryPolicy)
                      .build();
            }
          } else {
            RetryPolicy retryPolicy = new RetryPolicy(mergePolicy.getRetryConfig());
            controller = new MergeControllerBuilder(context)
                    .withPolicy(mergePolicy)
                    .withPrimary(primary)
                    .withSecondary(secondary)
                    .withRetryPolicy(retryPolicy)
                    .build();
          }
        }
      }

      if (controller != null) {
        controller.setResultListener(resultListener);
        controllers.put(configId, controller);
      }

      return controller;
    }

    return null;
  }


  /**
   * Returns -5 when no controller can be built, -1 if it is already scanning, 0 once started.
   */
  public final synchronized int startScan(String configId, ScanRequest request,
                                          ScanCallback scanCallback) {
    ScanController controller = getController(configId);
    if (controller == null) {
      com.cyroza.engine.util.AvlLog.log("CloudScan create controller fail");
      return -5;
    }

    if (controller.isScanning()) {
      com.cyroza.engine.util.AvlLog.log("CloundScan", "CloudScan already scanning all");
      return -1;
    }

    ScanListener listener;
    com.cyroza.engine.scan.config.ScanSetting setting = settings.get(configId);
    if (setting == null) {
      listener = new ScanNotifier(scanCallback);
    } else {
      listener = new SettingScanListener(setting, scanCallback, controller);
    }

    controller.start(request, listener);
    return 0;
  }

  /**
   * 这个方法工作在当前线程上
   */
  public final ScanResult scanFile(String configId, FileInfo file) {
    ScanController controller = getController(configId);
    if (controller == null) {
      com.cyroza.engine.util.AvlLog.log(" create control fail ");
      return null;
    }

    // Resolving must come first; a file whose path is still empty afterwards gives null.
    FileInfoResolver.resolve(context, file);

    if (TextUtils.isEmpty(file.getPath())) {
      com.cyroza.engine.util.AvlLog.log("cannot find the path,fail ");
      return null;
    }

    return controller.scanSingle(file);
  }


  public final void setListener(FileListener listener) {
    this.listener = listener;
  }

  public final void setResultListener(ResultListener listener) {
    resultListener = listener;
  }

  /**
   * Every controller and setting is rebuilt on next use, since the enabled state changes which
   * controller a policy yields.
   */
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
    controllers.clear();
    settings.clear();
  }

  public final boolean isEnabled() {
    return enabled;
  }

  /**
   * 读取配置
   */
  public final boolean loadConfig() {
    // A missing file returns false and leaves config untouched.
    File file = new File(configPath);
    if (file.exists()) {
      FileInputStream fileInputStream = null;
      CipherInputStream cis = null;

      try {
        fileInputStream = new FileInputStream(file);
        cis = new com.cyroza.engine.util.crypto.ConfigDecryptor().decrypt(fileInputStream);
        config = com.cyroza.engine.scan.config.ConfigParser.parse(cis);
        controllers.clear();
        settings.clear();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (XmlPullParserException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // The cipher stream is closed before the file stream it wraps.
        com.cyroza.engine.util.IoUtils.closeQuietly(cis);
        com.cyroza.engine.util.IoUtils.closeQuietly(fileInputStream);
      }
      // A parse failure leaves config as it was, so this can return true for a config from an
      // earlier load.
      return config != null;
    }
    return false;
  }

  public final boolean submitReport(ResultListener report) {
    // The controller for config id "cloud" is built on demand like any other.
    CloudService cloudService = (CloudService) getController("cloud");
    if (cloudService == null) {
      return false;
    }

    return cloudService.submitReport(report);
  }

  /**
   * Only cached controllers are reached. Returns 0 if at least one was scanning and got stop(),
   * else -1.
   */
  public final synchronized int stopAll() {
    boolean stopped = false;
    for (ScanController controller : controllers.values()) {
      if (controller.isScanning()) {
        controller.stop();
        stopped = true;
      }
    }

    return stopped ? 0 : -1;
  }
}
