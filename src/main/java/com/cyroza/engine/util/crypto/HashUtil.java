/*
 * MD5 helpers for text, hashed as its UTF-8 bytes, and for file contents; both share newDigest and
 * toHex.
 */
package com.cyroza.engine.util.crypto;

import com.cyroza.engine.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为小写十六进制
 */
public final class HashUtil {

  public static String hash(String text) {
    MessageDigest digest = newDigest();
    return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * 文件内容的MD5；读不了的文件返回null
   */
  public static String md5(File file) {
    MessageDigest digest = newDigest();
    InputStream in = null;
    try {
      in = new FileInputStream(file);
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) {
        digest.update(buffer, 0, n);
      }
      return toHex(digest.digest());
    } catch (IOException e) {
      // A missing file also lands here; in is then still null, which closeQuietly accepts.
      return null;
    } finally {
      IoUtils.closeQuietly(in);
    }
  }

  private static MessageDigest newDigest() {
    try {
      return MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // Java platforms are required to provide MD5, so this is not expected in practice.
      throw new IllegalStateException(e);
    }
  }

  private static String toHex(byte[] bytes) {
    StringBuilder builder = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      // Masking with 0xf strips the sign extension of negative bytes. So 0xAB gives "a" then "b",
      // and each byte always becomes two characters.
      builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
    }
    return builder.toString();
  }
}
