/*
 * Turns an encrypted config stream into a decrypting stream. It reads the IV from the front, then
 * wraps the rest with an AES cipher set up with a fixed key built into the class.
 */
package com.cyroza.engine.util.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 扫描配置文件的解密：AES/CBC/PKCS5Padding，文件头16字节为IV，其后为密文
 */
public final class ConfigDecryptor {
  private static final byte[] KEY = "cyZ0-avl.cfg#k26".getBytes(StandardCharsets.US_ASCII);

  public CipherInputStream decrypt(InputStream in) throws IOException {
    byte[] iv = new byte[16];
    // readFully throws EOFException if fewer than 16 bytes arrive. DataInputStream adds no buffer,
    // so the wrapped stream is left exactly at the ciphertext.
    new DataInputStream(in).readFully(iv);
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
      return new CipherInputStream(in, cipher);
    } catch (GeneralSecurityException e) {
      // Wrapping keeps IOException as the method's only checked exception.
      throw new IOException(e);
    }
  }
}
