/*
 * Reports whether the platform can create an AES/CBC/PKCS5Padding cipher; any
 * GeneralSecurityException from that lookup counts as unsupported.
 */
package com.albeno.av.lib;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * 扫描引擎能否在本机运行: 引擎的配置文件需要 AES 解密
 */
public final class AvEngine {

    public static boolean isSupported() {
        try {
            Cipher.getInstance("AES/CBC/PKCS5Padding");
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
