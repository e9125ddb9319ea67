/*
 * Stand-in for the com.service.sdk cloud client, which can't be had here: it has no cloud to send
 * to, so an upload is a copy of the file into the client's outbox folder (files/sdk_outbox), which
 * start creates, named by kind and time.
 */
package com.service.sdk.client;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SdkClient {

    private final File outbox;

    SdkClient(Context context) {
        outbox = new File(context.getFilesDir(), "sdk_outbox");
    }

    public void start() {
        outbox.mkdirs();
    }

    public boolean upload(String kind, File file) {
        if (!outbox.isDirectory() || !file.isFile()) {
            return false;
        }
        File target = new File(outbox, kind + "-" + System.currentTimeMillis());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }
}
