/*
 * Stand-in for the org.report.install SDK, which can't be had here: send posts the install info as
 * JSON to the url it was given, on a thread of its own; a failed send is dropped.
 */
package org.report.install;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class InstallReporter {

    private final String url;
    private final InstallInfo info;

    public InstallReporter(Context context, String url, InstallInfo info) {
        this.url = url;
        this.info = info;
    }

    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    byte[] body = info.toJson().toString().getBytes(StandardCharsets.UTF_8);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    Log.i("InstallReporter", url + " -> " + connection.getResponseCode());
                } catch (Exception e) {
                    Log.w("InstallReporter", "send failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "install-report").start();
    }
}
