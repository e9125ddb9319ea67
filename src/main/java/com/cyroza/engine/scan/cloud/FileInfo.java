package com.cyroza.engine.scan.cloud;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p/>
 * 待检查文件的基本信息
 * fastHash以路径+文件大小+文件最近修改时间的组合做hash方式
 */
public final class FileInfo {
  /**
   * Returns null for a missing file. Example: path "/a.apk", size 4096, lastModified 255 hashes
   * "/a.apk1000ff", so any change in size or mtime changes the hash.
   */
  public static String fastHashOf(String path) {
    File file = new File(path);
    if (!file.exists()) {
      return null;
    }

    long ts = file.lastModified();
    long size = file.length();

    StringBuilder builder = new StringBuilder(path);
    builder.append(Long.toHexString(size)).append(Long.toHexString(ts));

    return com.cyroza.engine.util.crypto.HashUtil.hash(builder.toString());
  }

  // 源文件路径
  private String path;
  // apk的包名
  private String packageName;
  // 快速哈希
  private String fastHash;
  // 文件MD5
  private String md5;
  private boolean marked;
  // 扩展信息
  private final Map<String, String> extras;

  public FileInfo() {
    extras = new ConcurrentHashMap<>();
  }

  public final String getPath() {
    return path;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final void putExtra(String key, String value) {
    // Empty keys and values are dropped, so the map never holds null.
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
      extras.put(key, value);
    }
  }

  public final String getPackageName() {
    return packageName;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final String getFastHash() {
    return fastHash;
  }

  public final void setFastHash(String fastHash) {
    this.fastHash = fastHash;
  }

  public final String getMd5() {
    return md5;
  }

  public final void setMd5(String md5) {
    this.md5 = md5;
  }

  public final void markDone() {
    marked = true;
  }

  public final String getExtra(String key) {
    // An empty key gives ""; a key never put gives null.
    return TextUtils.isEmpty(key) ? "" : extras.get(key);
  }

  public final boolean isMarked() {
    return marked;
  }

  public final Map<String, String> getExtras() {
    return extras;
  }
}
