/*
 * Stream helpers: closing while ignoring null and IOException, and reading a whole stream as UTF-8
 * text.
 */
package com.cyroza.engine.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {

  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }

  /**
   * 读完整个流（UTF-8），流由调用者关闭
   */
  public static String readString(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    // Decoding once after all chunks are gathered keeps a multi-byte character split across two
    // reads intact.
    return out.toString("UTF-8");
  }
}
