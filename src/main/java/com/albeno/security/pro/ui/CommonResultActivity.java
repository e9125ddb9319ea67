/*
 * Serves as the shared base for the screens shown after a device task finishes, turning that
 * task's outcome into a scrolling list of result, guide, ad and promotion cards. The lifecycle
 * runs in a set order: onCreate reads the intent, records usage counters and, when content is
 * shown, builds the views and reads thresholds. onResume then posts message 100 to the handler,
 * which calls the subclass's refreshCards to fill the shared cards list from the build* helpers
 * and hands that list to the CardAdapter. The permission flags captured in initView and the
 * junkCardShown/boostCardShown flags link the builders, so a guide card suppresses the matching
 * header card. Back navigation may first show an interstitial ad, and the screen then finishes
 * through finishAndReport once the user returns after closing it.
 */
package com.albeno.security.pro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.loader.AdLoaderManager;
import com.ads.loader.InterstitialAdLoader;
import com.ads.loader.NativeAdLoader;
import com.android.commonlib.memory.MemoryManager;
import com.android.commonlib.track.TrackCounter;
import com.android.commonlib.utils.DeviceUtils;
import com.android.commonlib.utils.SizeUtils;
import com.android.commonlib.utils.TimeUtils;
import com.android.commonlib.widget.expandable.model.ExpandableItem;
import com.antivirus.AntiVirusResultActivity;
import com.apus.accessibility.monitor.AccessibilityMonitor;
import com.apus.accessibility.monitor.AccessibilityUtils;
import com.apus.taskmanager.processclear.ProcessClearHelper;
import com.config.prop.reader.PropReader;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.doit.aar.applock.track.AppLockTracker;
import com.doit.aar.applock.utils.AppLockAppList;
import com.doit.aar.applock.utils.AppLockStatus;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.av.ui.dialog.FeedbackDialog;
import com.albeno.cpu.util.TemperatureUtils;
import com.albeno.global.utils.PrefUtils;
import com.albeno.global.utils.ProbabilityUtils;
import com.albeno.launcher.stats.StatsReporter;
import com.albeno.plus.process.ProcessBaseActivity;
import com.albeno.security.pro.R;
import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.utils.AppUtils;
import com.albeno.security.pro.utils.DisplayUtils;
import com.albeno.security.pro.widget.ImageCacheManager;
import com.albeno.security.pro.widget.card.CardAdapter;
import com.albeno.security.pro.widget.card.EmergencyAdCardFactory;
import com.albeno.security.pro.widget.card.RateUsCardListener;
import com.albeno.security.pro.widget.card.RecommendCardFactory;
import com.albeno.security.pro.widget.card.holder.OptionViewHolder;
import com.albeno.security.pro.widget.card.holder.SmartLockerViewHolder;
import com.albeno.security.pro.widget.card.listener.CardClickListener;
import com.albeno.security.pro.widget.card.model.AccessGuideCard;
import com.albeno.security.pro.widget.card.model.AppCleanCard;
import com.albeno.security.pro.widget.card.model.AppLockCard;
import com.albeno.security.pro.widget.card.model.BatteryCard;
import com.albeno.security.pro.widget.card.model.BoostGuideCard;
import com.albeno.security.pro.widget.card.model.BoostResultCard;
import com.albeno.security.pro.widget.card.model.FeedbackCard;
import com.albeno.security.pro.widget.card.model.JunkGuideCard;
import com.albeno.security.pro.widget.card.model.JunkResultCard;
import com.albeno.security.pro.widget.card.model.NativeAdCard;
import com.albeno.security.pro.widget.card.model.OptionCard;
import com.albeno.security.pro.widget.card.model.PromoCard;
import com.albeno.security.pro.widget.card.model.RateUsCard;
import com.albeno.security.pro.widget.card.model.RecommendCard;
import com.albeno.security.pro.widget.card.model.ResultCard;
import com.albeno.security.pro.widget.card.model.SmartLockerCard;
import com.albeno.security.pro.widget.card.model.TaskManagerCard;
import com.albeno.security.pro.widget.card.model.TipCard;
import com.albeno.security.pro.widget.card.model.VirusCard;
import com.albeno.security.pro.widget.card.model.VirusItemCard;
import com.rubbish.cache.AppCleanActivity;
import com.rubbish.cache.scanner.AppCacheScanner;
import com.rubbish.cache.stats.RubbishStats;
import com.ultron.rv3.bean.AdapterConfig;
import com.ultron.rv3.root.RootHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.interlaken.common.thread.ThreadPool;
import org.interlaken.common.utils.PackageUtils;
import org.saturn.sdk.activity.DismissActivity;
import org.saturn.sdk.config.SmartLockerConfig;
import org.saturn.stark.interstitial.comb.CombInterstitialAd;
import org.saturn.stark.nativeads.NativeAd;

/**
 * Subclasses supply the result type, intent parsing and card assembly through the three abstract
 * methods, and they call the build* helpers from refreshCards after initView has set appContext
 * and the permission flags those helpers read.
 */
public abstract class CommonResultActivity extends ProcessBaseActivity
        implements View.OnClickListener
{
    /**
     * Created empty in initData and filled by refreshCards, then handed to the adapter by the
     * handler; onActivityResult and the virus ignore callback change cards inside this same list
     * and then notify the adapter.
     */
    public ArrayList<ResultCard> cards;
    public RecyclerView          recyclerView              = null;
    public CardAdapter           cardAdapter;
    /**
     * Captured once in initView and not re-read afterwards, so a permission granted while this
     * screen is open only takes effect the next time initView runs.
     */
    public boolean               rootGranted;
    public boolean               usageAccessGranted;
    public boolean               accessibilitySupported;
    public boolean               accessibilityMonitorEnabled;
    public AdapterConfig         adapterConfig             = null;
    public AccessibilityMonitor  accessibilityMonitor      = null;
    /**
     * Set only by adListener.onAdClosed; onResume and onRestart check it to finish the screen
     * after the user returns from a closed interstitial.
     */
    public boolean               interstitialClosed;
    public Context               appContext                = null;
    public TextView              titleView                 = null;
    protected String             accessibilityGrantedKey   = "accessbility_granted";
    /**
     * Set to true by buildJunkGuideCard and never cleared here, so after a junk guide card has
     * been built buildJunkCard returns null for the rest of this activity's life.
     */
    protected boolean            junkCardShown;
    /**
     * Set to true by buildBoostGuideCard, after which buildBoostCard returns null so the boost
     * header and boost guide cards are never built together.
     */
    protected boolean            boostCardShown;
    /**
     * Byte thresholds read in initData and compared in shouldShowJunkGuide; minSysCache is the
     * upper bar and initialMinSysCache the lower bar that applies until the junk guide has been
     * clicked.
     */
    protected long               minSysCache;
    protected long               initialMinSysCache;
    private ImageView            closeButton               = null;
    private CombInterstitialAd   interstitialAd;
    /**
     * Routes card taps by card type; types 46, 40 and 52 forward to onButtonClick so that tapping
     * the card body does the same thing as its button.
     */
    protected CardClickListener  cardClickListener         = new CardClickListener() {
        @Override
        public final void onCardClick(int position, ResultCard card) {
            if (card != null) {
                switch (card.getCardType()) {
                    // The app lock card marks the feature as learned, reports the tap and opens
                    // the password screen; the per-screen stat is sent only for the listed result
                    // types, so other types add no second report.
                    case 32:
                        // appContext is only set in initView, so this guard skips the preference
                        // write and the launch if a tap arrives before initView has run.
                        if (appContext != null) {
                            PrefUtils.setBoolean(appContext, "sp_key_is_user_learned_applock_action_or_card", true);
                            AppLockTracker.report(1043);
                            AppLockPasswordActivity.start(CommonResultActivity.this);
                        }
                        switch (getResultType()) {
                            case 301:
                                StatsReporter.report(getApplicationContext(), 10375, 1);
                                break;
                            case 302:
                                StatsReporter.report(getApplicationContext(), 10376, 1);
                                break;
                            case 303:
                                StatsReporter.report(getApplicationContext(), 10377, 1);
                                break;
                            case 305:
                                StatsReporter.report(getApplicationContext(), 10379, 1);
                                break;
                            case 306:
                                StatsReporter.report(getApplicationContext(), 10378, 1);
                                break;
                        }
                        break;
                    case 34:
                        FeedbackActivity.start(appContext);
                        break;
                    case 46:
                    case 40:
                    case 52:
                        onButtonClick(position, card);
                        break;
                }
            }
        }

        @Override
        public final void onButtonClick(int position, ResultCard card) {
            if (card != null) {
                switch (card.getCardType()) {
                    case 40:
                        // This value is only a fallback; the real package name always comes from
                        // the AppCleanCard, because the cast is done only for type 40.
                        String packageName = "com.whatsapp";
                        if (card.getCardType() == 40) {
                            AppCleanCard acc = (AppCleanCard) card;
                            packageName = acc.packageName;
                        }
                        // appCleanCardEmpty is true when a scan found items but no junk bytes; in
                        // that case the tap opens the target app itself instead of the clean
                        // screen.
                        if (!appCleanCardEmpty) {
                            if ("com.whatsapp".equals(packageName)) {
                                RubbishStats.report(10179);
                            } else if ("com.facebook.katana".equals(packageName)) {
                                RubbishStats.report(10219);
                            }
                            RubbishStats.report(10223);
                            RubbishStats.report(10049);
                            RubbishStats.report(10137);
                            AppCleanActivity.start(CommonResultActivity.this, packageName);
                        } else {
                            if ("com.whatsapp".equals(packageName)) {
                                RubbishStats.report(10182);
                            } else if ("com.facebook.katana".equals(packageName)) {
                                RubbishStats.report(10220);
                            }
                            AppUtils.openApp(appContext, packageName);
                        }
                        // Stores the click time as whole minutes in an int, with a suffix per
                        // package so each app tracks its own click; for example 6,000,000 ms
                        // becomes 6,000 s and then 100 minutes.
                        PrefUtils.setInt(appContext, "sp_key_app_clean_card_click" + AppCleanCardHelper.getKeySuffix(packageName),
                                (int) (System.currentTimeMillis() / 1000 / 60));
                        switch (getResultType()) {
                            case 301:
                                StatsReporter.report(getApplicationContext(), 10370, 1);
                                break;
                            case 302:
                                StatsReporter.report(getApplicationContext(), 10371, 1);
                                break;
                            case 303:
                                StatsReporter.report(getApplicationContext(), 10372, 1);
                                break;
                            case 305:
                                StatsReporter.report(getApplicationContext(), 10374, 1);
                                break;
                        }
                        // This total is reported on every app clean tap, after the optional
                        // per-screen stat above.
                        StatsReporter.report(getApplicationContext(), 10373, 1);
                        break;
                    case 33:
                    case 42:
                        // Records the click permanently; shouldShowJunkGuide reads this key and,
                        // once it is 0 or more, hides the guide unless the system cache exceeds
                        // minSysCache.
                        PrefUtils.setInt(getApplicationContext(), "key_has_clicked_junk_guide", 1);
                        onJunkCardCleared();
                        break;
                    case 46:// antivirus call back
                        // The scan status picks the screen: statuses 3 and 4 open the scan result,
                        // while 0, 1, 2, 5 and 6 start a fast scan; any other value opens nothing
                        // but still sends the reports below.
                        int scanStatus = AvScanner.getScanStatus(CommonResultActivity.this);
                        Bundle bundle = new Bundle();
                        // Passes the same backToHome extra that initFromIntent reads, where it
                        // defaults to true, so the opened screen can finish without sending the
                        // user home.
                        bundle.putBoolean("backToHome", false);
                        switch (scanStatus) {
                            case 0:
                            case 1:
                            case 2:
                            case 5:
                            case 6:
                                AvFastScanActivity.start(appContext, bundle);
                                StatsReporter.report(appContext, 10316, 1);
                                break;
                            case 3:
                            case 4:
                                AntiVirusResultActivity.start(appContext, bundle);
                                StatsReporter.report(appContext, 10317, 1);
                                break;

                        }
                        StatsReporter.report(appContext, 10049, 1);
                        StatsReporter.report(appContext, 10137, 1);

                        switch (getResultType()) {
                            case 301:
                                StatsReporter.report(getApplicationContext(), 10385, 1);
                                break;
                            case 302:
                                StatsReporter.report(getApplicationContext(), 10386, 1);
                                break;
                            case 303:
                                StatsReporter.report(getApplicationContext(), 10387, 1);
                                break;
                            case 306:
                                StatsReporter.report(getApplicationContext(), 10388, 1);
                                break;
                        }
                        StatsReporter.report(getApplicationContext(), 10389, 1);
                        break;
                    case 52:
                        //smart locker
                        SmartLockerCard smartLockCard = (SmartLockerCard) card;
                        // If the card is already enabled, the tap only opens the dismiss screen;
                        // any throwable from that launch is swallowed and the method returns
                        // before the enable logic runs.
                        if (smartLockCard.enabled) {
                            try {
                                DismissActivity.start(getApplicationContext());
                            } catch (Throwable e) {
                                // ignored
                            }
                            return;
                        }
                        if (recyclerView != null) {
                            // Updates the visible row in place rather than rebuilding the list;
                            // findViewHolderForAdapterPosition returns null when the row is
                            // off-screen, and then only the stored setting below changes.
                            SmartLockerViewHolder holder = (SmartLockerViewHolder) recyclerView
                                    .findViewHolderForAdapterPosition(position);
                            if (holder != null) {
                                // The enabled check keeps a second tap from rewriting the same
                                // texts and icon.
                                if (!holder.card.enabled) {
                                    holder.card.enabled = true;
                                    holder.iconView.setImageResource(R.drawable.blue_check_icon);
                                    holder.titleView.setText(holder.context.getString(R.string.smart_locker_enabled_title));
                                    holder.descView.setText(holder.context.getString(R.string.smart_locker_enabled_desc));
                                    holder.buttonView.setText(holder.context.getString(R.string.smart_locker_enabled_btn_text));
                                }
                            }
                            // The setting is saved only when recyclerView exists, meaning only
                            // after initView has run.
                            SmartLockerHelper.setEnabled(getApplicationContext(), true);
                        }
                        break;
                }
            }
        }
    };
    private boolean                             backToHome = false;
    private boolean                             appCleanCardEmpty = false;
    private boolean                             backPending = false;
    /**
     * Only the close event matters: it sets interstitialClosed, which onResume and onRestart read
     * to finish this screen.
     */
    protected CombInterstitialAd.AdListener adListener = new CombInterstitialAd.AdListener() {

        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdClosed() {
            interstitialClosed = true;
        }

        @Override
        public void onAdClicked() {
        }
    };
    /**
     * Guards finishAndReport so its navigation and finish run only once, because both onResume and
     * onRestart can call it after an ad closes.
     */
    private boolean                             finishReported = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
        report();
        if (shouldShowContent()) {
            setContentView(R.layout.common_result_layout);
            setStatusBarColor(getResources().getColor(R.color.blue));
            initView();
            initData();
            updateTitle(getResultType());
        }
    }

    /**
     * For each known result type this stores the last user action, increments that feature's
     * counter and saves the current time; type 307 is recorded under the 301 action and memory
     * boost keys, and an unknown type only increments the overall counter.
     */
    private void report() {
        TrackCounter.increment(getApplicationContext(), "track_count_func_all");
        long now = System.currentTimeMillis();
        switch (getResultType()) {
            case 301:
                PrefUtils.setInt(getApplicationContext(),
                        "SP_KEY_LAST_USER_ACTION",
                        301);
                TrackCounter.increment(getApplicationContext(), "track_count_memory_boost");
                PrefUtils.setLong(getApplicationContext(),
                        "track_time_memory_boost", now);
                break;
            case 302:
                PrefUtils.setInt(getApplicationContext(),
                        "SP_KEY_LAST_USER_ACTION",
                        302);
                TrackCounter.increment(getApplicationContext(), "track_count_cpu_cooler");
                PrefUtils.setLong(getApplicationContext(),
                        "track_time_cpu_cooler", now);
                break;
            case 303:
                PrefUtils.setInt(getApplicationContext(),
                        "SP_KEY_LAST_USER_ACTION",
                        303);
                TrackCounter.increment(getApplicationContext(), "track_count_junk_files");
                PrefUtils.setLong(getApplicationContext(),
                        "track_time_junk_files", now);
                break;
            case 304:
                PrefUtils.setInt(getApplicationContext(),
                        "SP_KEY_LAST_USER_ACTION", 304);
                TrackCounter.increment(getApplicationContext(), "track_count_battery_saver");
                PrefUtils.setLong(getApplicationContext(),
                        "track_time_battery_saver", now);
                break;
            case 305:
                PrefUtils.setInt(getApplicationContext(),
                        "SP_KEY_LAST_USER_ACTION", 305);
                TrackCounter.increment(getApplicationContext(), "track_count_anti_virus");
                PrefUtils.setLong(getApplicationContext(),
                        "track_time_anti_virus", now);
                break;
            case 306:
                PrefUtils.setInt(getApplicationContext(),
                        "SP_KEY_LAST_USER_ACTION", 306);
                TrackCounter.increment(getApplicationContext(), "track_count_special_clean");
                PrefUtils.setLong(getApplicationContext(),
                        "track_time_special_clean", now);
                break;
            case 307:
                PrefUtils.setInt(getApplicationContext(),
                        "SP_KEY_LAST_USER_ACTION",
                        301);
                TrackCounter.increment(getApplicationContext(), "track_count_memory_boost");
                PrefUtils.setLong(getApplicationContext(),
                        "track_time_memory_boost", now);
                break;
            case 308:
                PrefUtils.setInt(getApplicationContext(),
                        "SP_KEY_LAST_USER_ACTION", 308);
                TrackCounter.increment(getApplicationContext(), "track_count_notification_clean");
                PrefUtils.setLong(getApplicationContext(),
                        "track_time_notification_clean", now);
                break;
            case 309:
                PrefUtils.setInt(getApplicationContext(),
                        "SP_KEY_LAST_USER_ACTION", 309);
                TrackCounter.increment(getApplicationContext(), "track_count_notification_security");
                PrefUtils.setLong(getApplicationContext(),
                        "track_time_notification_security", now);
                break;

        }
    }

    /**
     * Subclasses can override this to skip building the layout, views and card data.
     */
    public boolean shouldShowContent() {
        return true;
    }

    /**
     * backToHome defaults to true when the extra is absent; with a null intent it keeps its false
     * field value, and onIntent is still called with that null.
     */
    protected void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            backToHome = intent.getBooleanExtra("backToHome", true);
        }
        onIntent(intent);
    }

    protected final void initView() {
        titleView = (TextView) findViewById(R.id.common_result_title);
        closeButton = (ImageView) findViewById(R.id.common_result_close);
        appContext = getApplicationContext();
        adapterConfig = RootHelper.getConfig(getApplicationContext());
        accessibilityMonitor = new AccessibilityMonitor(getApplicationContext());
        rootGranted = RootHelper.isRootGranted(appContext, adapterConfig);
        usageAccessGranted = AccessibilityUtils.isUsageAccessGranted(appContext);
        accessibilitySupported = AccessibilityUtils.isSupported();
        accessibilityMonitorEnabled = accessibilityMonitor.isEnabled();
        // 回退菜单事件的响应
        findViewById(R.id.common_result_back_btn).setOnClickListener(this);
        // 关闭界面的响应
        findViewById(R.id.common_result_close).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.common_result_list);
        // Adds 5 dp of bottom space under the last card only; for example, with 4 items only
        // position 3 gets the offset. Position 0 returns early, so a list with a single card gets
        // no extra space.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int size = state.getItemCount();
                if (position == 0) {
                    return;
                }
                // extra bottom space below the last card
                if (size > 0 && position == size - 1) {
                    outRect.set(0, 0, 0,
                            DisplayUtils.dpToPx(appContext, 5.0F));
                }
            }
        });

        // The adapter is built after recyclerView is found because it is constructed with that
        // view.
        cardAdapter = new CardAdapter(this, recyclerView);
        cardAdapter.init();
    }

    protected final void initData() {
        cards = new ArrayList<ResultCard>();
        // Default thresholds are 12 × 1024 × 1024 = 12,582,912 bytes for the initial value and 25
        // × 1024 × 1024 = 26,214,400 bytes for the regular one, used when the prop files give no
        // value.
        initialMinSysCache = PropReader.getLong(getApplicationContext(), "rubbish_module.prop",
                "initial_min_sys_cache_for_guide",
                12 * 1024 * 1024L);
        minSysCache = PropReader.getLong(getApplicationContext(), "rubbish_module.prop",
                "min_sys_cache_for_guide",
                25 * 1024 * 1024L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the interstitial has closed, the screen finishes instead of refreshing; otherwise
        // the refresh is posted as a message so it runs after onResume returns.
        if (interstitialClosed) {
            finishAndReport();
        } else if (shouldRefreshCards()) {
            // shouldRefreshCards lets subclasses suppress this rebuild on each resume.
            handler.obtainMessage(100).sendToTarget();
        }
    }

    protected boolean shouldRefreshCards() {
        return true;
    }

    /**
     * Created as a field on the main thread, so messages sent from the background loader in
     * buildAppLockCard are handled on the main thread. Message 100 rebuilds the list through
     * refreshCards before pushing it, while 101 pushes the current list unchanged; neither does
     * anything while the activity is finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (!isFinishing()) {
                        refreshCards();
                        cardAdapter.setCards(cards);
                    }
                    break;
                case 101:
                    if (!isFinishing() && cardAdapter != null) {
                        cardAdapter.setCards(cards);
                    }
                    break;
            }
        }
    };

    /**
     * Result types with no case here, such as 306, keep whatever title the layout already shows.
     */
    public void updateTitle(int type) {
        if (titleView != null) {
            switch (type) {
                case 301:
                case 307:
                    titleView.setText(R.string.junk_memory);
                    break;
                case 302:
                    titleView.setText(R.string.cpu_cooler);
                    break;
                case 303:
                    titleView.setText(R.string.junk_files);
                    break;
                case 304:
                    titleView.setText(R.string.name_battery_save);
                    break;
                case 305:
                    titleView.setText(R.string.string_anti_virus);
                    break;
                case 308:
                    titleView.setText(R.string.string_notification_clean);
                    break;
                case 309:
                    titleView.setText(R.string.string_message_security);
                    break;
            }
        }
    }

    protected abstract void onIntent(Intent intent);

    public abstract int getResultType();

    public abstract void refreshCards();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_result_back_btn:
                goBack();
                break;
            case R.id.common_result_close:
                goBack();
                break;
        }
    }

    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // When backToHome is false the screen finishes at once; otherwise it finishes only if no
        // ad was shown. A shown ad keeps the screen open until the user returns and
        // finishAndReport runs.
        if (!backToHome || !tryShowBackInterstitial()) {
            finish();
        }
    }

    /**
     * Shows an ad only when the prop value is 1 (the default is -1, which means off) and the
     * loader for this result type holds at least one ad. Every path that returns false has already
     * sent the user home through ResultHelper.goHome, so the caller only needs to call finish.
     */
    protected final boolean tryShowBackInterstitial() {
        boolean shouldShowInterstrial = false;
        int type = getResultType();
        InterstitialAdLoader loader;
        if (!isFinishing()) {
            int visibility = PropReader.getInt(getApplicationContext(),
                    "result_interstitial_ads_config.prop",
                    "show_interstitial_ad_in_result_back_btn",
                    -1);
            shouldShowInterstrial = visibility == 1
                    && (loader = InterstitialAdLoader.get(getApplicationContext(), type)) != null && loader
                    .getAdCount() > 0;
        }
        if (shouldShowInterstrial) {
            InterstitialAdLoader adLoader = InterstitialAdLoader.get(getApplicationContext(),
                    getResultType());
            if (adLoader != null) {
                interstitialAd = adLoader.getAd();
                if (interstitialAd != null) {
                    // Attaching adListener lets onAdClosed set interstitialClosed, which is how
                    // the later resume or restart knows to finish.
                    interstitialAd.listener = adListener;
                    interstitialAd.show();
                    return true;
                } else {
                    ResultHelper.goHome(getApplicationContext(), getResultType());
                }
            } else {
                ResultHelper.goHome(getApplicationContext(), getResultType());
            }
        } else {
            ResultHelper.goHome(getApplicationContext(), getResultType());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared image memory cache when the screen is destroyed; a throwable from the
        // eviction is reported as a stat instead of being thrown.
        ImageCacheManager.MemoryCache cache = ImageCacheManager.getInstance(
                getApplicationContext()).memoryCache;
        try {
            cache.lruCache.evictAll();
        } catch (Throwable e) {
            StatsReporter.report(cache.context, 10116,
                    1);
        }

        MemoryManager.getInstance(getApplicationContext()).clear();

        // Detaches this activity's listener from the ad and drops both references so the ad no
        // longer points back at this screen.
        if (interstitialAd != null) {
            interstitialAd.listener = null;
            interstitialAd = null;
        }
        if (adListener != null) {
            adListener = null;
        }
    }

    /**
     * Returns null once a boost guide card has been built. With hibernated set, a count of 3 gives
     * the plural title formatted with 3 and a count of 0 gives the generic text; without it,
     * buildBoostSummary chooses between freed size, boosted count and the generic text.
     */
    protected final ResultCard buildBoostCard(long totalSize, int count, boolean hibernated) {
        if (boostCardShown) {
            return null;
        }
        BoostResultCard card = new BoostResultCard();
        card.iconRes = R.drawable.bg_header_img_boost;
        String extra = getString(-1515026455);
        // With hibernated, the title uses the hibernated app count. Otherwise the freed size or the
        // boosted count is used through buildBoostSummary.
        if (hibernated) {
            if (count > 0) {
                String phurals = getResources().getQuantityString(R.plurals.hibernated_x_apps, count);
                card.title = String.format(Locale.US, phurals, count);
                card.summary = extra;
            } else {
                card.title = extra;
                card.summary = getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary);
            }
        } else {
            String[] summarys = buildBoostSummary(getApplicationContext(), totalSize, count);
            card.title = summarys[0];
            card.summary = summarys[1];
        }
        card.headerCallback = CardAdapter.headerCallback;

        return card;
    }

    /**
     * Returns null once a junk guide card has been built; the summary set just below is replaced
     * by the second string from buildJunkSummary, which is the same text.
     */
    public final ResultCard buildJunkCard(long size) {
        if (junkCardShown) {
            return null;
        }

        JunkResultCard card = new JunkResultCard();

        card.iconRes = R.drawable.bg_header_img_junk_empty;
        card.summary = getString(R.string.junk_cleaned_summary);
        String[] summarys = buildJunkSummary(size);
        card.title = summarys[0];
        card.summary = summarys[1];
        card.headerCallback = CardAdapter.headerCallback;

        return card;
    }

    /**
     * Returns null when buildBatterySummary cannot format the hour count; otherwise the card has
     * the formatted title and a null summary.
     */
    protected final ResultCard buildBatteryCard(int hour) {
        BatteryCard card = new BatteryCard();
        String[] summarys = buildBatterySummary(hour);
        if (summarys == null) {
            return null;
        }
        card.title = summarys[0];
        card.summary = summarys[1];

        card.iconRes = R.drawable.result_battery_icon;
        card.listener = null;

        return card;
    }

    /**
     * The same listener serves the card body and its button. Below Android N the permission is
     * treated as granted; otherwise a missing permission opens the guide screen with SINGLE_TOP,
     * and a granted one turns on persistent boost and closes this screen.
     */
    public final TaskManagerCard buildTaskManagerCard() {
        TaskManagerCard card = new TaskManagerCard();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.report(getApplicationContext(), 10057, 1);
                switch (getResultType()) {
                    case 302:
                        StatsReporter.report(getApplicationContext(), 10366, 1);
                        break;
                    case 303:
                        StatsReporter.report(getApplicationContext(), 10367, 1);
                        break;
                    case 305:
                        StatsReporter.report(getApplicationContext(), 10369, 1);
                        break;
                    case 306:
                        StatsReporter.report(getApplicationContext(), 10368, 1);
                        break;
                }
                StatsReporter.report(getApplicationContext(), 10365, 1);
                boolean hasPermission = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || ProcessClearHelper.hasPermission(getApplicationContext());
                if (!hasPermission) {
                    Intent intent = new Intent(getApplicationContext(), BoostMainPermissionGuideActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 栈顶复用
                    startActivity(intent);
                } else {
                    ResultHelper.activatePersistentBoost(getApplicationContext());
                    finish();
                }
            }
        };

        card.title = getString(-1562697351);
        card.buttonText = getString(-2039122315);
        card.summary = getString(-1515026496);

        card.clickListener = onClickListener;
        card.buttonClickListener = onClickListener;

        return card;
    }

    /**
     * The helper fills the card and may return null. A result with no junk bytes but at least one
     * item sets appCleanCardEmpty, which makes the click open the target app instead; this flag is
     * only ever set to true here and in onActivityResult.
     */
    public final ResultCard buildAppCleanCard() {
        ResultCard appclean = null;

        AppCleanCard card = new AppCleanCard();
        appclean = AppCleanCardHelper.fillCard(
                appContext, card, cardClickListener);
        if (appclean != null && appclean.getCardType() == 40) {
            if (((AppCleanCard) appclean).junkSize <= 0
                    && ((AppCleanCard) appclean).itemCount > 0) {
                appCleanCardEmpty = true;
            }
        }

        return appclean;
    }

    /**
     * Returns null once an app lock password exists. Without a cached app list, the card starts
     * with four placeholder names and a background load; the loader swaps in the real names and
     * posts message 100 so the list is rebuilt.
     */
    public final AppLockCard buildAppLockCard() {
        if (!AppLockStatus.isPasswordSet(appContext)) {
            final AppLockCard card = new AppLockCard();
            card.appNames = null;
            card.clickListener = cardClickListener;
            card.loaded = false;
            if (AppLockAppList.apps != null && !AppLockAppList.apps.isEmpty()) {
                card.appNames = AppLockCardHelper.toAppNames(AppLockAppList.apps);
                card.loaded = true;
            } else {
                // placeholders until the app list is loaded
                card.appNames = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    card.appNames.add("unknown");
                }
                card.loaded = true;
                // If the loaded list is still null or empty, the placeholders stay and no refresh
                // is posted.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppLockAppList.load(appContext.getApplicationContext());
                        final ArrayList<ExpandableItem> apps = AppLockAppList.apps;
                        //update ui
                        if (apps != null && !apps.isEmpty()) {
                            card.appNames = AppLockCardHelper.toAppNames(apps);
                            card.loaded = true;
                            handler.obtainMessage(100).sendToTarget();
                        }
                    }
                });
            }
            return card;
        }
        return null;
    }

    /**
     * Called after a junk guide card's button is tapped, once the click has been recorded; the
     * default does nothing.
     */
    public void onJunkCardCleared() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (cards != null) {
                Iterator<ResultCard> iterator = cards.iterator();
                while (iterator.hasNext()) {
                    ResultCard card = iterator.next();
                    if (card.getCardType() == 40) {
                        AppCleanCard appcard = (AppCleanCard) card;
                        AppCacheScanner.ScanResult scanResult = AppCacheScanner.getResult(appcard.packageName);
                        if (scanResult != null) {
                            if (appcard != null) {
                                appcard.update(scanResult);
                                if (appcard.junkSize <= 0 && appcard.itemCount > 0) {
                                    appCleanCardEmpty = true;
                                }
                                cardAdapter.notifyCardsChanged();
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Style 1 is used for result type 302, style 8 for 303 and style 2 for the rest; the card is
     * built only when ProbabilityUtils.hit accepts the configured probability, and otherwise the
     * method returns null.
     */
    public final ResultCard buildEmergencyAdCard() {
        int style = 2;
        switch (getResultType()) {
            case 302:
                style = 1;
                break;
            case 303:
                style = 8;
                break;
        }
        return !ProbabilityUtils.hit(PropReader.getFloat(getApplicationContext(), "emergency_ads.prop",
                "ad.showpossibility", 0.0F)) ? null : EmergencyAdCardFactory.create(appContext, style);
    }

    /**
     * Maps the result type to an ad slot, card style and show stat, and unknown types fall back to
     * slot -1 with the 301 style and stat. At most one card is returned, built from the first
     * loaded ad, and the show stat is reported only when that card exists.
     */
    public final List<NativeAdCard> loadNativeAds() {
        int type = getResultType();
        int adType;
        int style;
        int statsId;
        switch (type) {
            case 301:
                adType = 301;
                style = 2;
                statsId = 10086;
                break;
            case 302:
                adType = 302;
                style = 3;
                statsId = 10087;
                break;
            case 303:
                adType = 303;
                style = 13;
                statsId = 10109;
                break;
            case 305:
                adType = 305;
                style = 14;
                statsId = 10408;
                break;
            case 304:
                adType = 304;
                style = 16;
                statsId = 10455;
                break;
            case 308:
                adType = 308;
                style = 18;
                statsId = 10515;
                break;
            case 309:
                adType = 309;
                style = 19;
                statsId = 10543;
                break;
            default:
                adType = -1;
                style = 2;
                statsId = 10086;
                break;
        }

        Context context = getApplicationContext();
        List<NativeAdCard> nativeAds = new ArrayList<NativeAdCard>();
        NativeAdLoader adLoader = AdLoaderManager.getNativeAdLoader(context,
                adType);
        List<NativeAd> ads = null;
        if (adLoader != null) {
            ads = adLoader.getAds();
        }
        if (ads != null && !ads.isEmpty()) {
            NativeAdCard nativeAdCard = new NativeAdCard();
            nativeAdCard.nativeAd = ads.get(0);
            nativeAdCard.style = style;
            nativeAds.add(nativeAdCard);
        }
        if (!nativeAds.isEmpty()) {
            StatsReporter.reportShow(getApplicationContext(), statsId);
        }

        return nativeAds;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (backPending) {
            onBackPressed();
            backPending = false;
        } else if (interstitialClosed) {
            finishAndReport();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Result type 301 and unlisted types keep style 2 and stat 10410, and unlisted ones pass type
     * -1. A non-empty result shows the close button and reports the show. For type 305 with no
     * cards, a fallback set is built with style 17 and type 4, and it gets its own listener and
     * stat.
     */
    public final List<RecommendCard> loadRecommendCards() {
        int style = 2;
        int type = -1;
        int statsId = 10410;
        switch (getResultType()) {
            case 301:
                type = 301;
                break;
            case 302:
                style = 3;
                statsId = 10411;
                type = 302;
                break;
            case 303:
                style = 13;
                statsId = 10412;
                type = 303;
                break;
            case 304:
                style = 16;
                statsId = 10454;
                type = 304;
                break;
            case 305:
                style = 14;
                statsId = 10413;
                type = 305;
                break;
            case 307:
                style = 15;
                statsId = 10433;
                type = 307;
                break;
            case 308:
                style = 18;
                statsId = 10514;
                type = 308;
                break;
            case 309:
                style = 19;
                statsId = 10542;
                type = 309;
                break;
        }
        List<RecommendCard> recommendCards = RecommendCardFactory.create(getApplicationContext(), style, type);
        if (!recommendCards.isEmpty()) {
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
            StatsReporter.reportShow(getApplicationContext(), statsId);
        }
        setRecommendCardListener(recommendCards);
        if (getResultType() == 305 && recommendCards.isEmpty()) {
            recommendCards = RecommendCardFactory.create(getApplicationContext(), 17, 4);
            if (!recommendCards.isEmpty()) {
                setRecommendCardListener(recommendCards);
                StatsReporter.reportShow(getApplicationContext(), 10493);
            }
        }
        return recommendCards;
    }

    /**
     * Each recommend card gets a listener that only sets backPending; onRestart later uses that
     * flag to run the back flow when the user returns.
     */
    private void setRecommendCardListener(List<RecommendCard> recommendCards) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go back once the user returns to this screen
                backPending = true;
            }
        };
        if (recommendCards != null && !recommendCards.isEmpty()) {
            Iterator<RecommendCard> iterator = recommendCards.iterator();
            while (iterator.hasNext()) {
                iterator.next().clickListener = onClickListener;
            }
        }
    }

    /**
     * Returns null for a null context. The freed size is multiplied by 1024 before formatting, so
     * it is taken in kilobytes; for example 2048 becomes 2,097,152 bytes. A size above zero wins
     * over the app count, and when both are zero the generic texts are used.
     */
    public static String[] buildBoostSummary(Context context, long totalSize, int count) {
        String[] summarys;
        if (context == null) {
            summarys = null;
        } else {
            String extra = context.getString(-1515026455);
            summarys = new String[2];
            if (totalSize > 0L) {
                summarys[0] = String.format(Locale.US, context.getString(R.string.boost_freed_ram),
                        AppUtils.formatMemory(1024L * totalSize));
                summarys[1] = extra;
            } else if (count > 0) {
                String phurals = context.getResources().getQuantityString(R.plurals.x_apps_boosted, count);
                summarys[0] = String.format(Locale.US, phurals, count);
                summarys[1] = extra;
            } else {
                summarys[0] = extra;
                summarys[1] = context.getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary);
            }
        }
        return summarys;
    }

    /**
     * A positive size is formatted into the cleaned title and zero or less gives the completion
     * title; the second string is the same in both cases.
     */
    public final String[] buildJunkSummary(long size) {
        String extra = getString(R.string.junk_cleaned_summary);
        String[] summarys = new String[2];
        if (size > 0L) {
            summarys[0] = String.format(Locale.US, getString(R.string.junk_cleaned2), SizeUtils.format(size));
        } else {
            summarys[0] = getString(R.string.junk_clean_complete);
        }
        summarys[1] = extra;
        return summarys;
    }

    /**
     * A drop of zero or less gives the still-dropping title; a positive drop is formatted by
     * TemperatureUtils and inserted into the dropped title.
     */
    public final String[] buildCpuSummary(float dropped) {
        String[] summarys = new String[2];
        if (dropped <= 0.0F) {
            summarys[0] = getString(R.string.cpu_temperature_is_dropping);
        } else {
            String temperature = TemperatureUtils.format(getApplicationContext(), dropped);
            summarys[0] = String.format(Locale.US, getString(R.string.cpu_temperature_dropped_title), temperature);
        }
        summarys[1] = getString(-1768432169);
        return summarys;
    }

    /**
     * The second entry is empty so callers that read index 1 get a string and not null.
     */
    public final String[] buildSafeSummary() {
        return new String[]{getString(R.string.string_safe), ""};
    }

    /**
     * Returns null when TimeUtils.formatDuration gives null for the hour count, and
     * buildBatteryCard passes that on as a null card; a successful result always has a null second
     * entry.
     */
    protected final String[] buildBatterySummary(int hour) {
        String[] result = null;
        String[] summarys = new String[2];
        String time = TimeUtils.formatDuration(getApplicationContext(), hour);
        if (time != null) {
            summarys[0] = String.format(Locale.US, getString(R.string.string_extend_battery_life), time);
            summarys[1] = null;
            result = summarys;
        }
        return result;
    }

    public final ResultCard buildFeedbackCard() {
        FeedbackCard card = null;
        // The prop default is 0, so the card exists only when the config sets this key to 1;
        // otherwise the method returns null.
        if (PropReader.getInt(appContext, "common_prop.prop", "home_is_show_card_feedback", 0) == 1) {
            card = new FeedbackCard();
            card.title = appContext.getString(R.string.string_boost_card_list_item_card_1_feedback_title);
            card.content = appContext.getString(R.string.string_boost_card_list_item_card_1_feedback_content);
            card.buttonText = appContext.getString(R.string.string_boost_card_list_item_card_1_feedback_title);
            card.highlighted = false;
            card.iconRes = R.drawable.boost_card_list_item_card_1_icon_feedback;
            card.showIcon = true;
            card.titleColor = Color.parseColor("#444444");
            card.contentColor = Color.parseColor("#88444444");
            card.clickListener = cardClickListener;
        }
        return card;
    }

    protected final ResultCard buildPromoCard() {
        new PromoCard().clickListener = cardClickListener;
        return null;
    }

    /**
     * Static, so the option card can be built without an activity; only the callback is set.
     */
    public static OptionCard buildOptionCard(OptionViewHolder.Callback callback) {
        OptionCard card = new OptionCard();
        card.callback = callback;
        return card;
    }

    protected final ResultCard buildTipCard() {
        TipCard card = new TipCard();
        card.title = null;
        if (RootHelper.isRootGranted(getApplicationContext(), adapterConfig)) {
            card.title = getString(R.string.boost_result_tip_title_for_root);
            card.summary = getString(R.string.boost_result_tip_summary_for_root);
        } else if (RootHelper.isRooted() && SystemClock.elapsedRealtime() % 2L == 0L) {
            card.title = getString(R.string.boost_result_tip_title_for_root);
            card.summary = getString(R.string.boost_result_tip_summary_for_root);
        }
        if (card.title == null) {
            card.title = getString(R.string.boost_result_tip_title_for_accessibility);
            card.summary = getString(R.string.boost_result_tip_summary_for_accessibility);
        }
        return null;
    }

    /**
     * The antivirus card (46) with the threats of the last scan; each threat is ignored or
     * reported as on the antivirus result.
     */
    public final ResultCard buildCommonCard() {
        VirusCard card = buildVirusCard(new VirusItemCard.Listener() {
            @Override
            public void onIgnore(VirusItemCard item) {
                AvScanner.ignore(getApplicationContext(), item.item);
                // Passes the ignored threat to AvScanner and then removes its row from the
                // allItems of every antivirus card in the list before the adapter is redrawn.
                for (ResultCard c : cards) {
                    if (c.getCardType() == 46) {
                        ((VirusCard) c).allItems.remove(item);
                    }
                }
                cardAdapter.notifyCardsChanged();
            }

            @Override
            public void onReport(VirusItemCard item) {
                // Reporting opens a feedback dialog that carries the chosen threat item.
                FeedbackDialog dialog = new FeedbackDialog(CommonResultActivity.this);
                dialog.virusItem = item.item;
                dialog.show();
            }
        });
        card.clickListener = cardClickListener;
        return card;
    }

    /**
     * The rootGranted flag from initView picks the root texts or the accessibility texts for both
     * the title and the summary.
     */
    public final ResultCard buildBoostTipCard() {
        TipCard card = new TipCard();
        card.title = getString(rootGranted ? R.string.boost_result_tip_title_for_root
                : R.string.boost_result_tip_title_for_accessibility);
        card.summary = getString(rootGranted ? R.string.boost_result_tip_summary_for_root
                : R.string.boost_result_tip_summary_for_accessibility);
        return card;
    }

    /**
     * Static header card whose only setting is the adapter's shared header callback.
     */
    public static ResultCard buildHeaderTipCard() {
        TipCard card = new TipCard();
        card.headerCallback = CardAdapter.headerCallback;
        return card;
    }

    /**
     * All three checks must pass: the prop is set to 1, the stored flag is still false and the
     * store package is installed; otherwise the method returns null. The same listener handles the
     * body and the button.
     */
    public final RateUsCard buildRateUsCard() {
        Context context = getApplicationContext();
        int type = getResultType();
        RateUsCard card;
        if (PropReader.getInt(context, "common_prop.prop", "show_rate_us_card", 0) == 1
                && !PrefUtils.getBoolean(context, "key_show_rate_us", false)
                && PackageUtils.isInstalled(context, "com.android.vending")) {
            RateUsCardListener listener = new RateUsCardListener(context, type);
            card = new RateUsCard();
            card.clickListener = listener;
            card.buttonClickListener = listener;
        } else {
            card = null;
        }
        return card;
    }

    /**
     * Built only when canShowBoostGuide allows it. The title uses the freed size in kilobytes
     * times 1024, then the app count, then the generic text, and building the card sets
     * boostCardShown so buildBoostCard then returns null.
     */
    protected final ResultCard buildBoostGuideCard(long totalSize, int count, List<String> packageNames) {
        BoostGuideCard card;
        if (!canShowBoostGuide()) {
            card = null;
        } else {
            card = new BoostGuideCard();
            if (totalSize > 0L) {
                card.title = String.format(Locale.US, getString(R.string.clean_icon_toast_layout_clean_finish_title),
                        AppUtils.formatMemory(1024L * totalSize));
            } else if (count > 0) {
                String phurals = appContext.getResources().getQuantityString(R.plurals.x_apps_boosted, count);
                card.title = String.format(Locale.US, phurals, count);
            } else {
                card.title = getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary);
            }
            card.packageNames = packageNames;
            card.clickListener = cardClickListener;
            boostCardShown = true;
        }
        return card;
    }

    /**
     * The title shows the non-system part of the total; for example a 40 MB total with 30 MB of
     * system cache gives a title with 10 MB after the ": " prefix. With no system cache, junkSize
     * falls back to the total, and building the card sets junkCardShown.
     */
    public final ResultCard buildJunkGuideCard(long totalSize, long sysCacheSize, boolean cleanFinished,
            boolean hasSysCache, boolean forced) {
        JunkGuideCard card;
        if (!shouldShowJunkGuide(sysCacheSize, cleanFinished, hasSysCache, forced)) {
            card = null;
        } else {
            card = new JunkGuideCard();
            long cleanedSize = totalSize - sysCacheSize;
            if (cleanedSize > 0L) {
                String size = ": " + SizeUtils.format(cleanedSize);
                card.title = String.format(Locale.US, getString(R.string.junk_cleaned2), size);
            } else {
                card.title = null;
            }
            card.junkSize = sysCacheSize <= 0L ? totalSize : sysCacheSize;
            card.clickListener = cardClickListener;
            card.forced = forced;
            junkCardShown = true;
        }
        return card;
    }

    /**
     * Static: wraps each non-null scanned item in a row with the given listener. Risk level 1 goes
     * to the danger list and level 2 to the risk list, while other levels appear only in allItems.
     * The two grouped lists are assigned only when not empty, but allItems is always set and may
     * be empty.
     */
    public static VirusCard buildVirusCard(VirusItemCard.Listener listener) {
        VirusCard card = new VirusCard();
        List<VirusItemCard> allItems = new ArrayList<>();
        List<VirusItem> virusItems = AvScanner.getVirusItems();
        if (virusItems != null && !virusItems.isEmpty()) {
            List<VirusItemCard> dangerItems = new ArrayList<>();
            List<VirusItemCard> riskItems = new ArrayList<>();
            for (VirusItem item : virusItems) {
                if (item != null) {
                    VirusItemCard itemCard = new VirusItemCard();
                    itemCard.listener = listener;
                    itemCard.item = item;
                    switch (item.riskLevel) {
                        case 1:
                            dangerItems.add(itemCard);
                            break;
                        case 2:
                            riskItems.add(itemCard);
                            break;
                    }
                    allItems.add(itemCard);
                }
            }
            if (!dangerItems.isEmpty()) {
                card.dangerItems = dangerItems;
            }
            if (!riskItems.isEmpty()) {
                card.riskItems = riskItems;
            }
        }
        card.allItems = allItems;
        return card;
    }

    /**
     * The shared card click listener is attached before the helper decides, with the false flag,
     * whether to return the card.
     */
    public final ResultCard buildAccessGuideCard() {
        AccessGuideCard card = new AccessGuideCard();
        if (cardClickListener != null) {
            card.clickListener = cardClickListener;
        }
        return AccessGuideCardHelper.build(appContext, card, false);
    }

    public final SmartLockerCard buildSmartLockerCard() {
        SmartLockerCard card = null;
        // The prop default is 1, so the card is offered unless the config turns it off or smart
        // locker is already enabled.
        if (PropReader.getInt(appContext, "common_prop.prop", "should_show_smart_locker_card", 1) == 1
                && !SmartLockerConfig.getInstance(appContext).isEnabled()) {
            card = new SmartLockerCard();
            card.title = getString(R.string.charginglocker_dialog_smart_charge_title);
            card.desc = getString(R.string.smart_locker_card_desc);
            card.buttonText = getString(R.string.string_open);
            card.clickListener = cardClickListener;
        }
        return card;
    }

    /**
     * An unsupported device never shows the guide, and forced skips every other check. Otherwise
     * the guide needs system cache found, a finished clean, no root, and not both accessibility
     * support and usage access.
     */
    public final boolean shouldShowJunkGuide(long sysCacheSize, boolean cleanFinished, boolean hasSysCache,
            boolean forced) {
        boolean show = false;
        if (DeviceUtils.isSupported()) {
            if (!forced) {
                if (!hasSysCache || !cleanFinished || rootGranted || (accessibilitySupported && usageAccessGranted)) {
                    return show;
                }
                int clicked = PrefUtils.getInt(getApplicationContext(), "key_has_clicked_junk_guide", -1);
                // With the default thresholds, 20 MB of system cache is hidden after a past click
                // but shown otherwise, because it is above 12 MB; 10 MB is always hidden and 30 MB
                // always shown.
                if (sysCacheSize <= minSysCache && (clicked >= 0 || sysCacheSize <= initialMinSysCache)) {
                    return show;
                }
            }
            show = true;
        }
        return show;
    }

    /**
     * The boost guide is offered only to a device without root, with accessibility support, and
     * with neither usage access nor the accessibility monitor turned on.
     */
    protected final boolean canShowBoostGuide() {
        return !rootGranted && accessibilitySupported && !usageAccessGranted && !accessibilityMonitorEnabled;
    }

    /**
     * Runs once per activity: it releases the shown ad when a loader exists for this type, then
     * sends the user home and finishes.
     */
    private void finishAndReport() {
        if (!finishReported) {
            finishReported = true;
            if (InterstitialAdLoader.get(getApplicationContext(), getResultType()) != null) {
                InterstitialAdLoader.release(interstitialAd);
            }
            ResultHelper.goHome(this, getResultType());
            finish();
        }
    }
}
