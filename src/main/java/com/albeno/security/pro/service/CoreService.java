/*
 * Long-running background service that ties device events to the app's maintenance, reporting and
 * protection jobs. onCreate starts a "long-task" background thread, registers receivers for
 * screen, package and keepalive broadcasts, starts root, cloud, installer and real-time protection
 * setup, and schedules delayed work. Screen on/off broadcasts feed onScreenChanged, which drives
 * the main-thread taskHandler: file indexing is scheduled while the screen is off and cancelled
 * when it turns on, and a process scan for the notification report is delayed after screen-on.
 * Charge-state commands from onStartCommand schedule or cancel a discharge scan. scanRunning and
 * notifyMode are shared by taskHandler and processCallback so that one scan runs at a time and the
 * right result is reported. onDestroy unregisters what onCreate registered and stops the
 * background thread.
 */
package com.albeno.security.pro.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.apus.root.check.RootCheckTask;
import com.apus.taskmanager.TaskManagerUtils;
import com.apus.taskmanager.processclear.ProcessClearer;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.cloud.prop.config.PropConfig;
import com.service.sdk.client.SdkClient;
import com.service.sdk.client.SdkFactory;
import com.albeno.av.common.async.BackgroundTasks;
import com.albeno.av.ui.rtp.RtpService;
import com.albeno.global.utils.AppUtils;
import com.albeno.global.utils.BinderStarter;
import com.albeno.global.utils.ConfigUtils;
import com.albeno.global.utils.PrefUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.app.BoosterApplication;
import com.albeno.security.pro.cpu.ui.CpuUiHelper;
import com.albeno.security.pro.common.CloudStarter;
import com.albeno.security.pro.common.JsonUtils;
import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.guru.GuruActions;
import com.albeno.security.pro.guru.GuruManager;
import com.albeno.security.pro.guru.GuruUtils;
import com.albeno.security.pro.ui.ProUiHelper;
import com.albeno.launcher.stats.StatsReporter;
import com.lib.notification.NotificationUtils;
import com.lib.notification.service.NLSActiviator;
import com.notification.nc.CleanGuideHelper;
import com.rommel.rx.Rx;
import com.titan.binder.mgr.BinderManager;
import com.ultron.era.keepalive.KeepAliveManager;
import com.ultron.rv3.root.RootCommands;
import com.ultron.rv3.root.RootManager;
import com.rubbish.cache.data.RubbishCacheManager;
import com.rubbish.cache.scanner.base.ScanHelper;
import org.guru.GuruSdk;
import org.stats.store.StatsStore;

import java.util.ArrayList;
import java.util.List;

import org.report.install.InstallInfo;
import org.report.install.InstallReporter;
import org.interlaken.common.thread.TaskExecutor;
import org.interlaken.common.utils.AppInfoUtils;
import org.interlaken.common.utils.HashUtils;
import org.interlaken.common.utils.PackageUtils;
import org.json.JSONObject;
import org.venus.Activator;

/**
 * Started service only: onBind returns null, and onStartCommand returns START_STICKY so that the
 * system recreates it after killing it.
 */
public class CoreService extends Service {
    /**
     * Handler on the "long-task" HandlerThread made in onCreate. Work posted here runs off the
     * main thread, and quitting its looper in onDestroy drops anything still pending.
     */
    private Handler longTaskHandler;
    /**
     * Application context saved in onCreate. The receivers, handlers and callbacks read this
     * field, so they rely on onCreate having passed its null check.
     */
    Context appContext;
    /**
     * Registered with GuruSdk in onCreate, then unregistered and set to null in onDestroy.
     */
    private GuruManager guruManager;
    
    // SDK Client
    private SdkClient cloudClient = null;
    
    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("US", "onCreate");
        // Rx is initialised first, before the null check below can end setup early.
        Rx.init(this.getApplicationContext());

        appContext = getApplicationContext();
        // With no application context the rest of setup is skipped, so no receivers, handlers or
        // schedules are created.
        if (appContext == null) {
            return;
        }
        
        guruManager = new GuruManager(this);
        // Below API 18 the service is moved to the foreground with a bare Notification that
        // carries FLAG_FOREGROUND_SERVICE. From API 16 its priority is also set to max. Any
        // exception is ignored, and the service then stays in the background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                Notification notification = new Notification();
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    notification.priority = Notification.PRIORITY_MAX;
                }
                startForeground(10874, notification);
            } catch (Exception e) {
            }
        }
        
        // getLooper returns null for a thread that has not been started, so the thread must be
        // started before the handler is built.
        HandlerThread thread = new HandlerThread("long-task");
        thread.start();
        longTaskHandler = new LongTaskHandler(thread.getLooper());
        
        getApplicationContext().getString(R.string.xml_main_pref_name);
        
        // Package add/remove broadcasts carry a package: URI, so they only match a filter with the
        // "package" scheme. Screen on/off broadcasts carry no data, so they get a separate filter
        // without a scheme.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(mainReceiver, filter);
        
        filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mainReceiver, filter);
        
        filter = new IntentFilter("org.lucerne.broadcast.UP");
        // Registered with LocalBroadcastManager, so onDestroy must unregister it through the same
        // manager.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(upReceiver, filter);
        
        // Registered before the broadcast sent near the end of onCreate, so that broadcast reaches
        // the keepalive branch of mainReceiver.
        filter = new IntentFilter("ACTION_START_KEEPALVE_SERVICE");
        registerReceiver(mainReceiver, filter);

        filter = new IntentFilter(Intent.ACTION_PACKAGE_RESTARTED);
        filter.addDataScheme("package");
        registerReceiver(packageRestartReceiver, filter);

        // 升级守护模块
        GuruSdk.getInstance().core.register(guruManager);

        // Only on devices RootManager reports as rooted: after 5000 ms on the long-task thread,
        // RootCheckTask runs and its result is stored as a boolean pref.
        if(RootManager.getInstance().isRooted(appContext)){
            longTaskHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    new RootCheckTask(appContext).execute(new RootCheckTask.OnResultListener() {
                        @Override
                        public void onResult(boolean isRoot) {
                            PrefUtils.putBoolean(appContext, "sp_key_is_open_root_permission", isRoot);
                        }
                    }, "coreService");
                }
            }, 5000);
        }

        String suPath = RootCommands.findBinary("su");

        // A state report is sent only when findBinary returns a non-empty path.
        if (!TextUtils.isEmpty(suPath)) {
            StatsReporter.reportState(appContext, 10030);
        }
        
        // cloudClient starts as null, so this block runs once per service instance. An exception
        // from start is swallowed and setup continues.
        if (cloudClient == null) {
            cloudClient = SdkFactory.create(getApplicationContext());
            try {
                cloudClient.start();
            } catch (Exception e) {
                //
            }
        }

        AppUtils.init(appContext);
        // 初始化installer
        initInstaller(getApplicationContext());
        
        // 启动实时查杀保护
        RtpService.start(this);
        
        NotificationUtils.init(this);
        
        // Start inner service
        final int versionCode = AppUtils.getVersionCode(appContext, appContext.getPackageName());
        // Holds the versionCode saved the last time InnerService was started, or -1 if it never
        // was.
        final int notifiedVersionCode = PrefUtils.getInt(appContext, "key_start_notify", -1);
        // If this version already started InnerService, the check runs at once; otherwise it waits
        // 20000 ms. For example, on first run the stored value is -1, so with versionCode 57 the
        // delay is 20 s. Once InnerService starts, 57 is saved and later onCreate calls use no
        // delay.
        long delay = versionCode == notifiedVersionCode ? 0l : 20000l;
        longTaskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // InnerService starts, and the version is saved, only while boost_promote_priority
                // is non-zero. While it is zero nothing is saved, so the 20 s delay repeats on
                // every onCreate.
                if(PropConfig.getInt(CoreService.this.appContext, "config.prop", "boost_promote_priority", 0)  != 0){
                    InnerService.start(CoreService.this);
                    PrefUtils.putInt(CoreService.this.appContext, "key_start_notify", versionCode);
                }
            }
        }, delay);
        
        // 定时器，getHandler() 在首次调用时创建 handler
        ScheduleManager.getInstance(appContext).getHandler().obtainMessage(ScheduleManager.MSG_PERIODIC_CHECK).sendToTarget();

        // Sent only to this package. mainReceiver, registered above, handles it and starts
        // KeepAliveManager when boost_keepalive is non-zero.
        Intent intent = new Intent("ACTION_START_KEEPALVE_SERVICE");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        // Posted to taskHandler, which runs on the main thread, 120 s after creation. The delayed
        // init runs before the delayed check.
        taskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CpuUiHelper.runDelayedInit(appContext);

                CpuUiHelper.runDelayedCheck(appContext);
            }
        }, 120000l);

        ProUiHelper.init(appContext);
        // 启用Notification Clean Guide
        CleanGuideHelper.enableGuide(appContext);

        // The loader is called before start.
        CloudStarter.Loader.load();
        CloudStarter.start(appContext);

        NLSActiviator.activate(appContext);
    }
    
    /**
     * Handles screen on/off, the keepalive start action and package add/remove. For
     * ACTION_SCREEN_ON both checks below match: the maintenance work runs first, then the binder
     * and Guru checks.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // This local appContext hides the service field. Code that needs the field names it
            // through CoreService.this.
            final Context appContext = context.getApplicationContext();
            // 锁屏界面显示/消失事件
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onScreenChanged(true);

                // Asks FileOperationService to upload the file index. A failure to start the
                // service is ignored.
                Intent serviceIntent = new Intent(appContext, FileOperationService.class);
                serviceIntent.setAction("action_upload_file_index");
                try {
                    appContext.startService(serviceIntent);
                } catch (Exception e) {
                    //
                }

                // Auto clean and the CPU check run as a background task. Auto clean needs both
                // shouldAutoClean and ScanHelper.canScan, and its time is stored and reported only
                // when it actually starts.
                BackgroundTasks.run(new Runnable() {
                    @Override
                    public void run() {
                        if (CpuUiHelper.shouldAutoClean(appContext)) {
                            if (ScanHelper.canScan(context)) {
                                CpuUiHelper.startAutoClean(appContext);
                                CpuUiHelper.setLastAutoCleanTime(context, System.currentTimeMillis());
                                StatsReporter.report(appContext, 10112, 1);
                            }
                        }
                        if (CpuUiHelper.isCheckDue(appContext)) {
                            CpuUiHelper.runCheck(appContext);
                        }
                    }
                });

                // 评级广播
                FeedbackActivity.showIfNeeded(appContext);

                // 定时检查规则升级
                BaseMainService.sendAction(appContext, "ACTION_DO_AUTO_UPDATE_CHECK");

                // The notification scan and update checks are sent only while the notification
                // check is enabled.
                if (CpuUiHelper.isNotificationCheckEnabled(getApplicationContext())) {
                    BaseMainService.sendAction(appContext, "ACTION_DO_SCAN_NOTIFICATION_CHECK");
                    BaseMainService.sendAction(appContext, "ACTION_DO_UPDATE_NOTIFICATION_CHECK");
                }

                // 检查是否有未被上传的文件
                BaseMainService.sendAction(appContext, "ACTION_DO_UN_UPLOAD_FILES_CHECK");
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                activate(context);
                // Hands a binder check to the long-task thread, which starts the binder only when
                // BinderManager reports it is not alive. The try block below makes a similar check
                // on the receiver's thread using getService.
                longTaskHandler.obtainMessage(MSG_BINDER_CHECK).sendToTarget();
                
                // When this package is the default launcher, initGuru runs only if Guru is not
                // already active. In every other case isGuruActive stays false, so initGuru runs
                // on each screen-on.
                String defaultLauncher = PackageUtils.getDefaultLauncher(context);
                boolean isDefaultLauncher = defaultLauncher != null && defaultLauncher.equals(context.getPackageName());
                boolean isGuruActive = false;
                if (isDefaultLauncher) {
                    isGuruActive = GuruUtils.isGuruActive(context);
                    if (!isGuruActive) {
                        GuruUtils.initGuru(context);
                    }
                } else {
                    isGuruActive = false;
                    if (!isGuruActive) {
                        GuruUtils.initGuru(context);
                    }
                }

                try {
                    if (BinderManager.getService(appContext) == null) {
                        BinderStarter.start(appContext);
                    }

                }catch(Exception e){

                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onScreenChanged(false);
            } else if ("ACTION_START_KEEPALVE_SERVICE".equals(action)) {
                // The prop is read on each broadcast, so a changed value applies without
                // restarting the service.
                if (PropConfig.getInt(CoreService.this.appContext, "config.prop", "boost_keepalive", 0) != 0) {
                    KeepAliveManager.start(CoreService.this.appContext);
                }
            } else {
                // Only package add/remove broadcasts reach this branch. The scheme-specific part
                // of their package: URI is the package name. EXTRA_REPLACING marks the remove and
                // add that make up an app update.
                String name = intent.getData().getEncodedSchemeSpecificPart();
                boolean isUpdating = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                
                // 监听apk安装情况
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    if (!isUpdating && !"com.apusapps.launcher".equals(name) && "com.whatsapp".equals(name)) {
                    }
                } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    // Only a fresh install of one specific package is reported; updates are
                    // skipped.
                    if (!isUpdating && "com.apusapps.launcher".equals(name)) {
                        InstallInfo installInfo = new InstallInfo(context);
                        installInfo.packageName = name;
                        installInfo.installTime = System.currentTimeMillis();
                        // The package's signature bytes are stored as hex. If no signature is
                        // found, the hash is null.
                        byte[] signature = PackageUtils.getSignature(CoreService.this.appContext, name);
                        if (signature != null) {
                            installInfo.signatureHash = HashUtils.toHex(signature);
                        } else {
                            installInfo.signatureHash = null;
                        }
                        
                        ConfigUtils config = ConfigUtils.getInstance(context);
                        String host = config.getString("rt.host" + (System.currentTimeMillis() % 4 + 1));
                        String url = "http://" + host + config.getString("rt.path");
                        
                        InstallReporter reporter = new InstallReporter(context, url, installInfo);
                        reporter.send();
                    }
                }
            }
        }
    };
    
    /**
     * Built with no Looper during service construction, so it runs on the main thread. It owns the
     * file-index, notification-report and discharge timers. The scanRunning flag it sets is
     * cleared by processCallback.
     */
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAYED_LOAD_FILE_INDEX:
                    Intent createIndexIntent = new Intent(appContext, FileOperationService.class);
                    createIndexIntent.setAction("action_create_file_index");
                    try {
                        appContext.startService(createIndexIntent);
                    } catch (Exception ignore) {}
                    break;
                case MSG_CANCEL_FILE_INDEX_TASK:
                    // Pending delayed loads are removed before the cancel request is sent, so a
                    // queued load cannot restart indexing afterwards.
                    removeMessages(MSG_DELAYED_LOAD_FILE_INDEX);
                    Intent cancelIndexIntent = new Intent(appContext, FileOperationService.class);
                    cancelIndexIntent.setAction("action_cancel_file_index");
                    try {
                        appContext.startService(cancelIndexIntent);
                    } catch (Exception ignore) {}
                    break;
                case MSG_RESET_SCHEDULED_FILE_INDEX_TASK:
                    removeMessages(MSG_DELAYED_LOAD_FILE_INDEX);
                    // Restarts the timer: any pending load is dropped and a new one is queued for
                    // 300000 ms. Indexing therefore starts only after five minutes of unbroken
                    // screen-off, because screen-on cancels it through MSG_CANCEL_FILE_INDEX_TASK.
                    sendEmptyMessageDelayed(MSG_DELAYED_LOAD_FILE_INDEX, 300000l);
                    break;
                case MSG_NOTIFICATION_REPORT:
                    // The report scan runs only while the app is not in the foreground and no
                    // other scan is active. scanRunning is set before the check, so it must be
                    // cleared again when auto boost is off, since no callback will clear it.
                    if (!BoosterApplication.isAppForeground(appContext)) {
                        if (!scanRunning) {
                            scanRunning = true;
                            //未打开记忆自动加速开关则不运行
                            if (CpuUiHelper.isAutoBoostEnabled(appContext)) {
                                ProcessClearer processClearer = new ProcessClearer(appContext, processCallback);
                                // With notifyMode false, onRunningInfo reports the running
                                // processes and onFinished reports nothing.
                                processClearer.autoMode = false;
                                notifyMode = false;
                                processClearer.start(false);
                            } else {
                                scanRunning = false;
                            }
                        }
                    }

                    break;
                case MSG_NOTIFICATION_DISCHARGE_NOTIFY:
                    // Unlike the report path, this path does not check whether the app is in the
                    // foreground. With notifyMode true, onFinished reports the processes collected
                    // during the scan.
                    if (!scanRunning) {
                        scanRunning = true;
                        //未打开记忆自动加速开关则不运行
                        if (CpuUiHelper.isDischargeNotifyEnabled(appContext)) {
                            ProcessClearer processClearer = new ProcessClearer(appContext, processCallback);
                            processClearer.autoMode = false;
                            notifyMode = true;
                            processClearer.start(false);
                        } else {
                            scanRunning = false;
                        }
                    }
                    break;
                case MSG_DISCHARGE_BATTERY_NOTIFY_CHECK:
                    // Replaces any pending discharge scan with one delayed by
                    // discharge_battery_notify_delay, default 120000 ms. Unlike the screen-on
                    // delay, this value is not clamped at zero.
                    removeMessages(MSG_NOTIFICATION_DISCHARGE_NOTIFY);
                    long notify_delay = PropConfig.getLong(appContext, "func_notification.prop", "discharge_battery_notify_delay", 120000l);
                    sendEmptyMessageDelayed(MSG_NOTIFICATION_DISCHARGE_NOTIFY, notify_delay);
                    break;
                case MSG_STOP_DISCHARGE_BATTERY_NOTIFY:
                    // Falls through to default, which only breaks.
                    removeMessages(MSG_NOTIFICATION_DISCHARGE_NOTIFY);
                default:
                    break;
            }
        }
    };
    
    /**
     * Records the installer package and app version once. The pref holds the saved versionCode,
     * and any value of zero or less means nothing has been saved yet.
     */
    private void initInstaller(final Context context) {
        // 先检测是否已经上报了
        int version = PrefUtils.getInt(context, "key_installername", -1);
        // 没上报就上报一次installer和install time
        if (version <= 0) {
            try {
                PackageManager pm = context.getPackageManager();
                String installer = pm.getInstallerPackageName(context.getPackageName());
                // getPackageInfo throws NameNotFoundException when the package is not found. The
                // catch below swallows it, so the pref stays unset and the whole step repeats on
                // the next onCreate.
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                if (info == null) {
                    return;
                }
                version = info.versionCode;
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "time", System.currentTimeMillis());
                JsonUtils.put(json, "version", info.versionCode);
                JsonUtils.put(json, "installer", installer);
                StatsStore.getInstance(context).save("installeranme_and_version", json);
                // Written only after the stats save succeeds. A versionCode of zero or less would
                // be saved but still read as not done next time.
                PrefUtils.putInt(context, "key_installername", version);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Called by mainReceiver on screen on/off. It reports the change, then rearranges the
     * taskHandler timers for file indexing and the notification report.
     */
    final void onScreenChanged(boolean on) {
        this.screenOn = on;
        if (on) {
            StatsReporter.report(getApplicationContext(), 10509, 1);
        } else {
            StatsReporter.report(getApplicationContext(), 10510, 1);
        }
        
        if (on) {
            // Cancel current
            taskHandler.obtainMessage(MSG_CANCEL_FILE_INDEX_TASK).sendToTarget();
            //屏幕点亮，延迟检测通知栏
            taskHandler.removeMessages(MSG_NOTIFICATION_REPORT);
            // Default is 120000 ms. A negative prop value is clamped to 0, so the report message
            // is then sent at once.
            long notification_report_delay = PropConfig.getLong(appContext, "func_notification.prop", "notification_delay_after_screen_on", 120000l);
            if (notification_report_delay < 0){
                notification_report_delay = 0l;
            }
            taskHandler.sendEmptyMessageDelayed(MSG_NOTIFICATION_REPORT, notification_report_delay);

            // The interval is passed to RubbishCacheManager on every screen-on, before
            // needsRefresh is asked, so a changed prop applies from then on.
            long upload_interval = PropConfig.getLong(appContext, "rubbish_module.prop", "rubbish_upload_interval", 86400001l);
            RubbishCacheManager.setUploadInterval(upload_interval);
            // Refresh cache data
            if (RubbishCacheManager.needsRefresh(appContext)) {
                Intent cacheRefreshIntent = new Intent(appContext, FileOperationService.class);
                cacheRefreshIntent.setAction("action_refresh_cache_data");
                try {
                    appContext.startService(cacheRefreshIntent);
                } catch (Exception e) {
                    //
                }
            }
            
        } else {
            //屏幕灭，延迟加载文件索引

            taskHandler.obtainMessage(MSG_RESET_SCHEDULED_FILE_INDEX_TASK).sendToTarget();
            // Drops any pending notification report so that no report scan starts while the screen
            // is off.
            taskHandler.removeMessages(MSG_NOTIFICATION_REPORT);
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system can receive a null intent, and that case is
        // ignored.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.albeno.security.pro.CUGD".equals(action)) {
                GuruActions.ping();
            } else if ("action_broadcast_upd_dld".equals(action)) {
                StatsReporter.reportEvent(appContext, 10045);
                GuruActions.ping();
            } else if ("action_broadcast_upd_del".equals(action)) {
                if(GuruSdk.getInstance().core.settings.updater.isEnabled()) {
                    GuruUtils.updateGuru(this, true);
                }
            }else if("action_broadcast_upd_del".equals(action)) {
                if(GuruSdk.getInstance().core.settings.updater.isEnabled()) {
                    GuruUtils.updateGuru(this, true);
                }
            }else if("com.albeno.security.pro.CAVE".equals(action)){

            }
            else if ("com.albeno.security.pro.SND_ACTIVE".equals(action)) {
                activate(this);
            } else if("com.gaurdian,security.pro.CHARGE_STATE_CHANGE".equals(action)) {
                // A missing charging extra counts as charging and cancels any pending discharge
                // scan. charging=false schedules one through MSG_DISCHARGE_BATTERY_NOTIFY_CHECK.
                boolean charging = intent.getBooleanExtra("charging",true);
                if(charging) {
                    taskHandler.sendEmptyMessage(MSG_STOP_DISCHARGE_BATTERY_NOTIFY);
                }else {
                    taskHandler.sendEmptyMessage(MSG_DISCHARGE_BATTERY_NOTIFY_CHECK);
                }
            }
        }
        return START_STICKY;
    }
    
    /**
     * Static, so any context can call it. shouldActivate is checked on the calling thread. A
     * second Activator is then filled in and run on the TaskExecutor thread, and any exception
     * there is swallowed.
     */
    public static void activate(final Context context) {
        Activator activator = new Activator(context);
        if (activator.shouldActivate()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activator activator = new Activator(context);
                        final String app_version = AppInfoUtils.getMeta(context, "app_version");
                        final String app_build = AppInfoUtils.getMeta(context, "app_build");
                        // An empty app_version becomes "0", and app_build is appended as it is.
                        // For example, version "3.2" with build "41" gives "3.2.41", and an empty
                        // version gives "0.41".
                        activator.clientVersionName = ((TextUtils.isEmpty(app_version) ? "0" : app_version) + "." + (app_build));
                        activator.productId = 473;
                        activator.isPad = 0;
                        activator.statDataList = new ArrayList<>();
                        // collectStatData fills the list it is given, and that list is sent by
                        // doActivate.
                        StatsReporter.collectStatData(context, activator.statDataList);
                        activator.doActivate();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
    
    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate. Quitting the long-task looper ends its thread
        // and drops pending posts, such as a root check or InnerService start not yet run.
        super.onDestroy();
        // 反注册升级模块
        GuruSdk.getInstance().core.unregister(guruManager);
        guruManager = null;
        
        unregisterReceiver(mainReceiver);
        unregisterReceiver(packageRestartReceiver);
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(upReceiver);
        longTaskHandler.getLooper().quit();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Only LongTaskHandler on the long-task thread handles this code. The codes from 100 up are
     * handled by taskHandler on the main thread.
     */
    private static final int MSG_BINDER_CHECK = 4;
    private final static int MSG_DELAYED_LOAD_FILE_INDEX = 100;
    private final static int MSG_CANCEL_FILE_INDEX_TASK = 101;
    private static final int MSG_RESET_SCHEDULED_FILE_INDEX_TASK = 102;
    private static final int MSG_NOTIFICATION_REPORT = 103;
    private static final int MSG_DISCHARGE_BATTERY_NOTIFY_CHECK = 104;
    private static final int MSG_NOTIFICATION_DISCHARGE_NOTIFY = 105;
    private static final int MSG_STOP_DISCHARGE_BATTERY_NOTIFY = 106;

    /**
     * Registered through LocalBroadcastManager for the UP action only.
     */
    private BroadcastReceiver upReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("org.lucerne.broadcast.UP".equals(intent.getAction())) {
            }
        }
    };
    
    /**
     * For each restarted (force-stopped) package, passes its name from the package: URI to
     * TaskManagerUtils.
     */
    private BroadcastReceiver packageRestartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
                    String packageName = intent.getData().getEncodedSchemeSpecificPart();
                    TaskManagerUtils.handleRestart(appContext, packageName);
                }
            }
        }
    };
    
    /**
     * Runs on the long-task thread and handles only MSG_BINDER_CHECK. Exceptions from the check or
     * the start are ignored.
     */
    private final class LongTaskHandler extends Handler {
        public LongTaskHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BINDER_CHECK:
                    try {
                        if (!BinderManager.isServiceAlive(appContext)) {
                            BinderStarter.start(appContext);
                        }
                    }catch (Exception e){

                    }
                    break;
            }
        }
    }

    /**
     * Set by onScreenChanged on every screen on/off.
     */
    private boolean screenOn = false;
    /**
     * Receives ProcessClearer results for both scan paths. packageNames first collects the
     * killable non-system packages from onRunningInfo, then the packages from onFinished, so a
     * package can appear twice. The list is cleared when a scan finishes.
     */
    private ProcessClearer.Callback processCallback = new ProcessClearer.Callback() {
        List<String> packageNames = new ArrayList<>();

        @Override
        public void onReset() {
            packageNames.clear();
        }

        @Override
        public void onFinished(List<ProcessRunningInfo> infos) {
            if (infos != null){
                for (ProcessRunningInfo info : infos){
                    // Appended after the names already collected in onRunningInfo, so the report
                    // in onFinished covers both lists.
                    packageNames.add(info.packageName);
                }
            }

            if (notifyMode) {
                CpuUiHelper.reportKilledProcesses(appContext, packageNames);
            }
            packageNames.clear();
            // Clearing the flag here lets the next report or discharge message start a new scan.
            scanRunning = false;
        }

        @Override
        public void onProgress(long cleared, int current, List<ProcessRunningInfo> clearing) {
        }

        @Override
        public void onRunningInfo(List<ProcessRunningInfo> infos) {
            if (infos != null) {
                List<String> allPkgNames = new ArrayList<String>();
                List<String> killablePkgNames = new ArrayList<String>();
                for (ProcessRunningInfo info : infos) {
                    allPkgNames.add(info.packageName);
                    // Only packages that are not system packages and that isKillable accepts count
                    // as killable; allPkgNames keeps every package.
                    if(!info.isSystem && info.isKillable()) {
                        killablePkgNames.add(info.packageName);
                    }

                }

                packageNames.addAll(killablePkgNames);
                if (!notifyMode) {
                    CpuUiHelper.reportRunningProcesses(appContext, allPkgNames, killablePkgNames);
                }


            }
        }

    };
    /**
     * True from just before a ProcessClearer scan starts until onFinished. It is also reset at
     * once when the matching setting is off.
     */
    private boolean scanRunning = false;
    /**
     * Set by the message that started the current scan: false for the screen-on report, true for
     * the discharge check. It decides which callback sends the report.
     */
    private boolean notifyMode = false;

}
