/*
 * Fills a FileInfo in place: the path comes from the installed package when only a package name is
 * given, then the fast hash and MD5 come from that path.
 */
package com.cyroza.engine.scan.cloud;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyroza.engine.util.AvlLog;
import com.cyroza.engine.util.crypto.HashUtil;

import java.io.File;

/**
 * 补全文件信息：只有包名时取其安装路径，再补快速哈希和MD5
 */
final class FileInfoResolver {

  static void resolve(Context context, FileInfo file) {
    // An existing path is kept even when a package name is also set.
    if (TextUtils.isEmpty(file.getPath()) && !TextUtils.isEmpty(file.getPackageName())) {
      try {
        file.setPath(context.getPackageManager()
                .getApplicationInfo(file.getPackageName(), 0).sourceDir);
      } catch (PackageManager.NameNotFoundException e) {
        AvlLog.log("package not installed " + file.getPackageName());
      }
    }

    if (TextUtils.isEmpty(file.getPath())) {
      // An uninstalled package leaves the path empty, so no hashes are computed.
      return;
    }
    if (TextUtils.isEmpty(file.getFastHash())) {
      file.setFastHash(FileInfo.fastHashOf(file.getPath()));
    }
    if (TextUtils.isEmpty(file.getMd5())) {
      file.setMd5(HashUtil.md5(new File(file.getPath())));
    }
  }
}
