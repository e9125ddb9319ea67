/*
 * Runs one signature update as an AsyncTask. onPreExecute shows a progress dialog when started
 * from an activity and tells the listeners taken from AvScanner that the update has started.
 * doInBackground downloads the list into memory, compares its header version with the stored one,
 * and installs the file if it is newer. onProgressUpdate and onPostExecute forward progress and
 * the result to the dialog, a toast and the listeners. Installing writes the file first, then
 * stores the version and time and calls AvScanner.reload.
 */
package com.albeno.av.lib.helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.commonlib.utils.DialogUtil;
import com.android.commonlib.utils.ToastUtil;
import com.albeno.av.R;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.callback.ScanListener;
import com.albeno.av.lib.pref.PrefUtil;
import com.albeno.av.ui.dialog.UpdateProgressDialog;
import com.config.prop.reader.PropReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 病毒库更新: 从 av_db.prop 的 av_db.url 下载特征库,版本比当前新才安装,记录版本和时间。
 * 特征库首行 "#version=N"。结果: -1 失败, 0 已是最新, 1 已更新。从 Activity 启动时显示进度
 */
public final class DbUpdateTask extends AsyncTask<Void, Integer, Integer> {
    private final Context context;
    private final List<ScanListener> listeners;
    private UpdateProgressDialog dialog;

    public DbUpdateTask(Context context) {
        this.context = context;
        // Taking the listeners here removes them from AvScanner, so a later task will not notify
        // them again; listeners registered after this point belong to the next task.
        listeners = AvScanner.takeScanListeners();
    }

    @Override
    protected void onPreExecute() {
        // Only an Activity context gets the dialog; with any other context, progress goes to the
        // listeners alone.
        if (context instanceof Activity) {
            dialog = new UpdateProgressDialog(context, context.getString(R.string.av_dialog_update_title));
            dialog.listener = new UpdateProgressDialog.UpdateProgressListener() {
                @Override
                public void onButtonClick() {
                    DialogUtil.dismiss(dialog);
                }

                @Override
                public void onProgressChanged(long progress) {
                    dialog.setStatusText((int) progress);
                }

                @Override
                public void onCancelled() {
                    // Cancelling sets isCancelled, which the read loop checks before each read and
                    // the header check tests again after the loop.
                    cancel(true);
                }

                @Override
                public void onCompleted() {
                    DialogUtil.dismiss(dialog);
                }
            };
            DialogUtil.show(dialog);
        }
        for (ScanListener listener : listeners) {
            listener.onScanStart();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Context appContext = context.getApplicationContext();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(
                    PropReader.getString(appContext, "av_db.prop", "av_db.url", null)).openConnection();
            // 15 s limits for connecting and for each read; a timeout throws an IOException, which
            // yields -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            // -1 when the server sends no length, which turns off percentage updates.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // isCancelled is checked before each read, so a cancel stops the download at the next
            // buffer.
            for (int n; !isCancelled() && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                if (total > 0) {
                    // Computed in long to avoid int overflow on large bodies; e.g. 1,500 of 6,000
                    // bytes gives 25.
                    publishProgress((int) (out.size() * 100L / total));
                }
            }
            in.close();
            String list = out.toString("UTF-8");
            if (isCancelled() || !list.startsWith("#version=")) {
                return -1;
            }
            // "#version=" is 9 characters, so the number is the text up to the first newline,
            // trimmed of spaces and CR; a first line "#version=12" ending in CR LF gives 12. A
            // body with no newline, or a non-numeric version, throws a RuntimeException, which the
            // catch turns into -1.
            int version = Integer.parseInt(list.substring(9, list.indexOf('\n')).trim());
            // A version equal to or lower than the installed one is reported as already latest
            // (0), and nothing is written.
            if (version <= AvScanner.getDbVersion()) {
                return 0;
            }
            File db = new File(appContext.getFilesDir(), AvScanner.DB_NAME);
            // The list is written to a .tmp file first and then renamed, so a failed write leaves
            // the installed list in place.
            File tmp = new File(db.getPath() + ".tmp");
            FileOutputStream fos = new FileOutputStream(tmp);
            fos.write(out.toByteArray());
            fos.close();
            if (!tmp.renameTo(db)) {
                return -1;
            }
            // The version and time are stored only after the rename has succeeded.
            PrefUtil.putInt(appContext, AvScanner.KEY_DB_VERSION, version);
            PrefUtil.putLong(appContext, AvScanner.KEY_DB_UPDATE_TIME, System.currentTimeMillis());
            AvScanner.reload(appContext);
            return 1;
        } catch (IOException | RuntimeException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (dialog != null) {
            dialog.setProgress(values[0], true);
        }
        for (ScanListener listener : listeners) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (dialog != null) {
            // On success the dialog is left at 100%; on 0 or -1 it is dismissed at once.
            if (result == 1) {
                dialog.setProgress(100, true);
            } else {
                DialogUtil.dismiss(dialog);
            }
        }
        // The toast text follows the result: 1 done, 0 latest, anything else failed.
        int text = result == 1 ? R.string.av_db_update_done
                : result == 0 ? R.string.av_db_update_latest : R.string.av_db_update_failed;
        ToastUtil.show(Toast.makeText(context, text, Toast.LENGTH_SHORT));
        for (ScanListener listener : listeners) {
            listener.onScanFinished(result);
        }
    }
}
