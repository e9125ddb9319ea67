/*
 * Stand-in for the com.apus root check SDK, which can't be had here: on its own thread it asks su
 * whether it runs as root, keeps the answer for RootHelper and hands it to the listener on the
 * main thread.
 */
package com.apus.root.check;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ultron.rv3.root.RootCommands;
import com.ultron.rv3.root.RootHelper;

public final class RootCheckTask {

    public interface OnResultListener {
        void onResult(boolean isRoot);
    }

    private final Context context;

    public RootCheckTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void execute(final OnResultListener listener, String from) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String su = RootCommands.findBinary("su");
                final boolean root = su != null && RootCommands.runsAsRoot(su);
                RootHelper.setRootGranted(context, root);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(root);
                    }
                });
            }
        }, "root-check-" + from).start();
    }
}
