package com.albeno.security.pro.guru;

import android.content.Context;

import com.albeno.global.utils.SharedPref;

import org.guru.GuruSdk;

/**
 * 升级模块的监听: 记下最近一次 ping 的时间
 */
public final class GuruManager implements GuruSdk.Listener {

    static final String KEY_LAST_PING = "key_guru_last_ping";

    private final Context context;

    public GuruManager(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onPing(long time) {
        SharedPref.setLong(context, KEY_LAST_PING, time);
    }
}
