/*
 * Loads the signature table once in the constructor; match only reads it, and MD5 and package keys
 * share one map.
 */
package com.cyroza.engine.scan.cloud;

import android.content.Context;

import com.cyroza.engine.scan.config.LocalEngineConfig;
import com.cyroza.engine.util.AvlLog;
import com.cyroza.engine.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地特征库：每行 "MD5或包名=病毒名"，#开头为注释。
 * 库更新后写在 files 目录下的同名文件，存在时优先于随应用发布的 assets 文件。
 */
public final class LocalScanEngine {
  private final Map<String, String> signatures = new HashMap<>();

  public LocalScanEngine(Context context, LocalEngineConfig config) {
    File updated = new File(context.getFilesDir(), config.getDb());
    InputStream in = null;
    // A load failure is logged and leaves the table empty, so every match returns null.
    try {
      in = updated.exists() ? new FileInputStream(updated) : context.getAssets().open(config.getDb());
      for (String line : IoUtils.readString(in).split("\n")) {
        int eq = line.indexOf('=');
        // Lines without '=' or starting with it are skipped; a line indented before '#' is not
        // treated as a comment.
        if (line.startsWith("#") || eq <= 0) {
          continue;
        }
        // Both sides are trimmed, which also drops a trailing \r; "abc=Trojan.X" maps abc to
        // Trojan.X, and a later duplicate key overwrites.
        signatures.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
      }
    } catch (IOException e) {
      AvlLog.log("load signatures fail " + e);
    } finally {
      IoUtils.closeQuietly(in);
    }
  }

  /**
   * 先按文件MD5、再按包名匹配，返回病毒名；未命中返回null
   */
  String match(FileInfo file) {
    String virusName = file.getMd5() == null ? null : signatures.get(file.getMd5());
    if (virusName == null && file.getPackageName() != null) {
      virusName = signatures.get(file.getPackageName());
    }
    return virusName;
  }
}
