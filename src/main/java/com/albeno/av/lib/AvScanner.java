/*
 * Drives the antivirus engine for the app. It lazily builds a CloudScanManager from a
 * configuration copied out of the assets, starts fast or full scans on a worker thread, and relays
 * engine events to the registered ScanCallbacks. Threats from the latest scan are kept in
 * virusItems. The last scan status, the ignore list and the signature version and time are kept in
 * preferences through PrefUtil. The static synchronized methods and the synchronized block in
 * start share the class lock, which orders scan starts against stop() and manager rebuilds.
 */
package com.albeno.av.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.av.lib.callback.ScanCallback;
import com.albeno.av.lib.callback.ScanListener;
import com.albeno.av.lib.pref.PrefUtil;
import com.cyroza.engine.core.AppContext;
import com.cyroza.engine.scan.cloud.CloudScanManager;
import com.cyroza.engine.scan.cloud.FileInfo;
import com.cyroza.engine.scan.cloud.FileListener;
import com.cyroza.engine.scan.cloud.ScanRequest;
import com.cyroza.engine.scan.cloud.ScanResult;
import com.cyroza.engine.scan.cloud.Verdict;
import com.rubbish.utils.app.AppLabelUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 杀毒入口: 用扫描引擎扫描应用和文件,保存上次的结果和忽略列表,管理病毒库
 * <p/>
 * 扫描状态: 0 未扫描, 1 扫描中, 2 安全, 3 发现危险, 4 发现风险, 5 已停止, 6 失败
 */
public final class AvScanner {
    /**
     * File name under the app's files directory where DbUpdateTask installs a downloaded signature
     * list.
     */
    public static final String DB_NAME = "av_signatures.txt";
    /**
     * Version and install time of the signature list: DbUpdateTask writes them, and this class
     * reads them back with defaults 1 and the app's last update time.
     */
    public static final String KEY_DB_VERSION = "PREF_KEY_DB_VERSION";
    public static final String KEY_DB_UPDATE_TIME = "PREF_KEY_DB_UPDATE_TIME";
    /**
     * Asset copied into the files directory on each manager rebuild; the copy's path is handed to
     * the engine as its configuration.
     */
    private static final String CONFIG_NAME = "scan_config.dat";
    /**
     * Holds one of the status codes listed in the class comment; 0 when nothing has been stored.
     */
    private static final String KEY_SCAN_STATUS = "PREF_KEY_SCAN_STATUS";
    /**
     * JSON array of ignore entries, each an object with key, name, virus and level.
     */
    private static final String KEY_IGNORE_LIST = "PREF_KEY_IGNORE_LIST";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks stay registered across scans until removeCallback is called. The set drops
     * duplicates and can be iterated while callbacks add or remove themselves.
     */
    private static final Set<ScanCallback> callbacks = new CopyOnWriteArraySet<>();
    /**
     * Listeners waiting for the next signature update; takeScanListeners empties it.
     */
    private static final List<ScanListener> scanListeners = new CopyOnWriteArrayList<>();
    /**
     * Threats of the most recent scan. onStart clears it, each threat result appends to it, and
     * ignore() prunes it.
     */
    private static final List<VirusItem> virusItems = new CopyOnWriteArrayList<>();
    private static CloudScanManager manager;
    private static Context managerContext;
    /**
     * Result of loadConfig for the current manager; isAvEnabled reports false while this is false.
     */
    private static boolean configLoaded;
    /**
     * stop() sets this and start clears it; onStop reads it to tell a user stop (status 5) from a
     * failure (status 6).
     */
    private static volatile boolean stopped;
    // 当前一次扫描的回调: 已结束的扫描的事件不再转给界面
    private static volatile EngineCallback current;

    /**
     * Engine listener for cloud lookups. It posts the UI notification to the main looper, since
     * ScanCallback methods are meant for the main thread.
     */
    private static final FileListener fileListener = new FileListener() {
        @Override
        public void onParams(Map<String, String> params) {
            // 云端参数由引擎自己带上
        }

        @Override
        public void onFile(FileInfo file) {
            // Attaches a display name to the file. appName falls back from the app label to the
            // package name, then to the file name.
            file.putExtra("appName", appName(AppContext.get(), file.getPackageName(), file.getPath()));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ScanCallback callback : callbacks) {
                        callback.onCloudScanning();
                    }
                }
            });
        }
    };

    /**
     * Rebuilds the manager when none exists or when the context's application context differs from
     * the cached one; otherwise it returns the cached instance unchanged. Each rebuild recopies
     * the config asset over the files-directory copy. If copying fails, the partial file is
     * deleted and the manager is still built with that path, and loadConfig then sets
     * configLoaded.
     */
    private static synchronized CloudScanManager getManager(Context context) {
        if (manager == null || managerContext != context.getApplicationContext()) {
            managerContext = context.getApplicationContext();
            File config = new File(context.getFilesDir(), CONFIG_NAME);
            try {
                InputStream in = context.getAssets().open(CONFIG_NAME);
                OutputStream out = new FileOutputStream(config);
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the copy.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                config.delete();
            }
            manager = new CloudScanManager(managerContext, config.getPath());
            manager.setListener(fileListener);
            configLoaded = manager.loadConfig();
        }
        return manager;
    }

    public static boolean isAvEnabled(Context context) {
        CloudScanManager m = getManager(context);
        // Calling getManager first makes sure configLoaded belongs to the same manager whose
        // enabled flag is read.
        return configLoaded && m.isEnabled();
    }

    /**
     * 读取新的病毒库: 清掉缓存的控制器,下次扫描时按新库重建
     */
    public static synchronized void reload(Context context) {
        CloudScanManager m = getManager(context);
        // Reload only re-applies the manager's current enabled flag through setEnabled, after
        // getManager has built a manager if none existed.
        m.setEnabled(m.isEnabled());
    }

    public static boolean needsDisclaimer(Context context) {
        // Only the value 1, which AvDisclaimerActivity writes, counts as accepted; any other
        // stored value, or none at all, means the disclaimer is still needed.
        return PrefUtil.getInt(context, "PREF_KEY_DISCLAIMER_ACCEPTED", 0) != 1;
    }

    public static int getScanStatus(Context context) {
        return PrefUtil.getInt(context, KEY_SCAN_STATUS, 0);
    }

    public static List<VirusItem> getVirusItems() {
        // Returns a copy, so callers can hold or change it without affecting the scanner's list.
        return new ArrayList<>(virusItems);
    }

    public static int getDbVersion() {
        // Defaults to 1 when no update has been installed, so a downloaded list must carry version
        // 2 or higher to be installed.
        return PrefUtil.getInt(AppContext.get(), KEY_DB_VERSION, 1);
    }

    /**
     * 病毒库随应用安装,未记录过更新时即为应用的安装(或升级)时间
     */
    public static long getDbLastUpdateTime() {
        Context context = AppContext.get();
        long installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到时按 0
        }
        // An update time stored by DbUpdateTask takes precedence over the package's last update
        // time.
        return PrefUtil.getLong(context, KEY_DB_UPDATE_TIME, installed);
    }

    /**
     * 登记下一次病毒库更新的监听
     */
    public static void addScanListener(ScanListener listener) {
        scanListeners.add(listener);
    }

    /**
     * 取走已登记的更新监听,交给开始的更新任务
     */
    public static List<ScanListener> takeScanListeners() {
        // Copies first, then removes exactly the copied listeners. A listener added between the
        // two steps is not in the copy and stays registered for the next update.
        List<ScanListener> listeners = new ArrayList<>(scanListeners);
        scanListeners.removeAll(listeners);
        return listeners;
    }

    public static void addCallback(ScanCallback callback) {
        callbacks.add(callback);
    }

    public static void removeCallback(ScanCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * 快速扫描: 已安装的应用,云端和本地引擎合并结论
     */
    public static void startFastScan(ScanCallback callback) {
        // The callback stays registered after the scan ends; callers remove it with
        // removeCallback.
        addCallback(callback);
        // Configuration "merge" with withFiles false, so only non-system apps other than this one
        // go into the request.
        start("merge", false);
    }

    /**
     * 全盘扫描: 应用和存储卡上的文件,先本地后云端
     */
    public static void startFullScan(ScanCallback callback) {
        addCallback(callback);
        // Configuration "sequence" with withFiles true, so every installed app plus every file
        // under external storage goes into one request.
        start("sequence", true);
    }

    public static synchronized void stop() {
        // Set under the class lock, so a starting scan either sees this before it calls startScan,
        // or is already running when stopAll is called.
        stopped = true;
        if (manager != null) {
            manager.stopAll();
        }
    }

    /**
     * Collects the targets and starts the engine on a new thread named av-scan. startScan returns
     * -1 while an earlier stopped scan is still ending; -5 is handled here as a failure; any other
     * value leaves status and callbacks to EngineCallback.
     */
    private static void start(final String configId, final boolean withFiles) {
        final Context context = AppContext.get();
        // Cleared before the thread starts; a stop() that arrives before the engine starts sets it
        // again, and the loop below catches it.
        stopped = false;
        new Thread("av-scan") {
            @Override
            public void run() {
                List<FileInfo> files = new ArrayList<>();
                PackageManager pm = context.getPackageManager();
                for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                    // && binds tighter than ||. With withFiles every app is added, including
                    // system apps and this app; otherwise system apps and this app's own package
                    // are skipped.
                    if (withFiles || (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && !app.packageName.equals(context.getPackageName())) {
                        FileInfo file = new FileInfo();
                        file.setPackageName(app.packageName);
                        // sourceDir is the APK path, scanned together with the package name.
                        file.setPath(app.sourceDir);
                        files.add(file);
                    }
                }
                if (withFiles) {
                    // External storage files are appended after the apps, so the apps come first
                    // in the request.
                    listFiles(Environment.getExternalStorageDirectory(), files);
                }
                // One callback per scan. Storing it in current before startScan lets its messages
                // through and silences the callback of any earlier scan.
                EngineCallback engineCallback = new EngineCallback(context);
                int result;
                // 上次停止的扫描还在结束中时引擎返回 -1: 等它结束再开始
                while (true) {
                    // This is the same lock that stop() and getManager use, so the stopped check
                    // and startScan cannot interleave with a stop.
                    synchronized (AvScanner.class) {
                        // 引擎开始前已停止: 不再扫描
                        if (stopped) {
                            PrefUtil.putInt(context, KEY_SCAN_STATUS, 5);
                            return;
                        }
                        current = engineCallback;
                        result = getManager(context).startScan(configId, new ScanRequest(files), engineCallback);
                    }
                    if (result != -1) {
                        break;
                    }
                    try {
                        // Retries every 100 ms until the engine returns something other than -1.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread without writing a status or calling any
                        // callback.
                        return;
                    }
                }
                if (result == -5) {
                    // Sets status 6 (failed) and posts onError to the main looper, so the
                    // callbacks run on the main thread.
                    PrefUtil.putInt(context, KEY_SCAN_STATUS, 6);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ScanCallback callback : callbacks) {
                                callback.onError();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Depth-first walk that adds every regular file with only its path set. A null directory, or
     * one whose listing returns null (not a directory, or unreadable), is skipped.
     */
    private static void listFiles(File dir, List<FileInfo> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, files);
            } else {
                FileInfo file = new FileInfo();
                file.setPath(child.getPath());
                files.add(file);
            }
        }
    }

    /**
     * 实时保护: 同步扫描一个应用,不在忽略列表中的威胁返回 VirusItem
     */
    public static VirusItem scanPackage(Context context, String packageName) {
        FileInfo file = new FileInfo();
        file.setPackageName(packageName);
        // Synchronous scan with the "merge" configuration on the caller's thread. A null result, a
        // clean verdict or an ignored key all give null.
        ScanResult result = getManager(context).scanFile("merge", file);
        return result == null ? null : toVirusItem(context, result);
    }

    /**
     * Turns a BLACK or GREY verdict into a VirusItem and gives null for any other verdict. type is
     * 1 for BLACK and 2 for GREY. riskLevel takes the engine's danger level when it is 1 or 2,
     * otherwise the type: GREY with danger level 0 gives type 2, riskLevel 2; BLACK with danger
     * level 2 gives type 1, riskLevel 2.
     */
    private static VirusItem toVirusItem(Context context, ScanResult result) {
        Verdict verdict = result.getVerdict();
        if (verdict != Verdict.BLACK && verdict != Verdict.GREY) {
            return null;
        }
        VirusItem item = new VirusItem();
        item.path = result.getPath();
        item.packageName = result.getPackageName();
        item.appName = appName(context, item.packageName, item.path);
        item.virusName = result.getVirusName();
        item.md5 = result.getExtra("md5");
        item.type = verdict == Verdict.BLACK ? 1 : 2;
        int level = result.getDangerLevel();
        item.riskLevel = level == 1 || level == 2 ? level : item.type;
        // Ignored threats are dropped here, so both full scans and scanPackage skip them.
        return isIgnored(context, keyOf(item)) ? null : item;
    }

    /**
     * Returns the app label for a package, or the package name when no label is found; without a
     * package it returns the file name of the path (e.g. /sdcard/a/b.apk gives b.apk), or null
     * when both are missing.
     */
    private static String appName(Context context, String packageName, String path) {
        if (!TextUtils.isEmpty(packageName)) {
            String label = AppLabelUtils.getAppName(context, packageName);
            return label == null ? packageName : label;
        }
        return path == null ? null : new File(path).getName();
    }

    /**
     * Bridges the engine events of one scan to the app's callbacks and state, using the Context it
     * was created with to write the status and resolve app names.
     */
    private static final class EngineCallback extends com.cyroza.engine.scan.cloud.ScanCallback {
        private final Context context;

        EngineCallback(Context context) {
            this.context = context;
        }

        @Override
        public boolean handleMessage(android.os.Message message) {
            // A callback that is no longer current returns true here without calling
            // super.handleMessage; only the current one hands messages on.
            return this != current || super.handleMessage(message);
        }

        @Override
        public void onStart() {
            // The previous scan's results are discarded when the new scan starts, and the status
            // becomes 1 (scanning).
            virusItems.clear();
            PrefUtil.putInt(context, KEY_SCAN_STATUS, 1);
            for (ScanCallback callback : callbacks) {
                callback.onStart();
            }
        }

        @Override
        public void onProgress(int percent) {
            for (ScanCallback callback : callbacks) {
                callback.onProgress(percent);
            }
        }

        @Override
        public void onFileStart(FileInfo file) {
            String name = appName(context, file.getPackageName(), file.getPath());
            for (ScanCallback callback : callbacks) {
                callback.onFileScanned(name, file.getPath());
            }
        }

        @Override
        public void onFileResult(ScanResult result) {
            // Null results and clean or ignored verdicts are not recorded.
            VirusItem item = result == null ? null : toVirusItem(context, result);
            if (item != null) {
                virusItems.add(item);
                for (ScanCallback callback : callbacks) {
                    callback.onVirusFound(item);
                }
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
            // 用户停止或超时,每个文件都有结果时引擎回调 onComplete
            PrefUtil.putInt(context, KEY_SCAN_STATUS, stopped ? 5 : 6);
            for (ScanCallback callback : callbacks) {
                if (stopped) {
                    callback.onCancel();
                } else {
                    callback.onError();
                }
            }
        }

        @Override
        public void onComplete() {
            // The status is derived from the collected items before onSuccess is called, so
            // callbacks read the final status.
            updateStatus(context);
            for (ScanCallback callback : callbacks) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Computes the status of a finished scan: 2 with no items, 3 if any item has riskLevel 1, else
     * 4. For riskLevels [2, 1] the loop sets 4, then sets 3 and stops; [2, 2] ends at 4.
     */
    private static void updateStatus(Context context) {
        int status = 2;
        for (VirusItem item : virusItems) {
            if (item.riskLevel == 1) {
                status = 3;
                break;
            }
            status = 4;
        }
        PrefUtil.putInt(context, KEY_SCAN_STATUS, status);
    }

    private static String keyOf(VirusItem item) {
        // Apps are keyed by package name; files, which have no package name, are keyed by path.
        return TextUtils.isEmpty(item.packageName) ? item.path : item.packageName;
    }

    /**
     * 忽略一个威胁: 从结果中去掉,以后的扫描不再报告
     */
    public static synchronized void ignore(Context context, VirusItem item) {
        // Appends without checking for an existing entry with the same key, and rewrites the whole
        // stored list.
        List<AvInfo> list = getIgnoreList(context);
        AvInfo info = new AvInfo();
        info.key = keyOf(item);
        info.name = item.appName;
        info.virusName = item.virusName;
        info.riskLevel = item.riskLevel;
        list.add(info);
        saveIgnoreList(context, list);
        // The loop runs over a snapshot of the CopyOnWriteArrayList, so removing inside it is
        // allowed and every matching item is removed.
        for (VirusItem virus : virusItems) {
            if (info.key.equals(keyOf(virus))) {
                virusItems.remove(virus);
            }
        }
        // Only statuses 2 to 4 (a finished scan with a verdict) are recomputed. Ignoring the only
        // riskLevel 1 item while a riskLevel 2 item remains turns 3 into 4; ignoring the last item
        // turns the status into 2. Scanning, stopped, failed and never-scanned statuses stay as
        // they are.
        if (getScanStatus(context) > 1 && getScanStatus(context) < 5) {
            updateStatus(context);
        }
    }

    public static synchronized void removeIgnored(Context context, AvInfo info) {
        List<AvInfo> list = getIgnoreList(context);
        // Removes only the first entry with a matching key. The break ends the loop right after
        // the removal, since a further for-each step over the modified ArrayList would fail.
        for (AvInfo ignored : list) {
            if (ignored.key.equals(info.key)) {
                list.remove(ignored);
                break;
            }
        }
        saveIgnoreList(context, list);
    }

    /**
     * Reads and parses the stored list on every call, which happens once per result with a threat
     * verdict.
     */
    private static boolean isIgnored(Context context, String key) {
        for (AvInfo info : getIgnoreList(context)) {
            if (info.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static List<AvInfo> getIgnoreList(Context context) {
        List<AvInfo> list = new ArrayList<>();
        try {
            // Each entry needs a key. A missing name falls back to the key, a missing virus to
            // null, and a missing level to 0. On a JSONException the entries parsed so far are
            // returned, so an unparsable string gives an empty list.
            JSONArray array = new JSONArray(PrefUtil.getString(context, KEY_IGNORE_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AvInfo info = new AvInfo();
                info.key = o.getString("key");
                info.name = o.optString("name", info.key);
                info.virusName = o.optString("virus", null);
                info.riskLevel = o.optInt("level");
                list.add(info);
            }
        } catch (JSONException e) {
            // 损坏的列表按空处理
        }
        return list;
    }

    private static void saveIgnoreList(Context context, List<AvInfo> list) {
        JSONArray array = new JSONArray();
        try {
            for (AvInfo info : list) {
                // JSONObject.put with a null value stores no key, so getIgnoreList reads a null
                // name back as the key and a null virus name back as null.
                array.put(new JSONObject().put("key", info.key).put("name", info.name)
                        .put("virus", info.virusName).put("level", info.riskLevel));
            }
        } catch (JSONException e) {
            // On a JSONException nothing is written and the stored list stays as it was.
            return;
        }
        PrefUtil.putString(context, KEY_IGNORE_LIST, array.toString());
    }

    /**
     * 误报反馈,经反馈服务器提交;勾选时附上应用信息
     */
    public static void submitFeedback(String text, VirusItem item, boolean attachInfo) {
        // text is always sent; item is read only when attachInfo is true.
        StringBuilder builder = new StringBuilder(text);
        if (attachInfo) {
            builder.append("\n[false positive] ").append(item.virusName)
                    .append(" pkg=").append(item.packageName)
                    .append(" path=").append(item.path)
                    .append(" md5=").append(item.md5);
        }
        // one manager per report: its queue stops once the answer came
        final com.lib.feedback.FeedbackManager feedbackManager =
                com.albeno.security.pro.feedback.FeedbackSettings.newManager(AppContext.get());
        feedbackManager.pushFeedback(builder.toString(), new com.lib.feedback.ResultCallback<com.lib.feedback.result.PushResult>() {
            @Override
            public void onResult(com.lib.feedback.result.PushResult result) {
                feedbackManager.requestQueue.stop();
            }
        });
    }
}
