/*
 * Reads and writes the app lock password hash in the shared preferences file. A password counts as
 * set whenever that key has any value.
 */
package com.doit.aar.applock.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.albeno.global.utils.SharedPref;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 应用锁密码: only a SHA-256 hash of the password is stored.
 */
public final class AppLockStatus {

    private static final String KEY_PASSWORD = "sp_key_applock_password_hash";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SharedPref.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPasswordSet(Context context) {
        return prefs(context).getString(KEY_PASSWORD, null) != null;
    }

    public static void setPassword(Context context, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            // Signum 1 makes the digest a positive number, and %064x pads it to 64 hex digits, so
            // a hash starting with a zero byte keeps its leading zeros.
            prefs(context).edit().putString(KEY_PASSWORD, String.format("%064x", new BigInteger(1, digest))).apply();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
