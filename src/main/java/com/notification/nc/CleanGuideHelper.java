/*
 * Decides when the notification clean guide may appear and keeps its state in shared preferences:
 * a step counter, the last show time, an enabled flag, a used flag and a red-dot flag.
 * shouldShowGuide picks the wait that applies to the current step. isGuideBlocked gates the guide
 * as a whole. incrementGuideCount and recordGuideShown move the state on after each showing, and
 * markNcUsed ends both the guide and the red dot.
 */
package com.notification.nc;

import android.content.Context;

import com.android.commonlib.utils.FeatureUtils;
import com.android.commonlib.utils.TimeUtils;
import com.cloud.config.prop.Props;
import com.albeno.global.utils.SharedPref;
import com.albeno.global.utils.SpUtils;
import com.albeno.security.pro.guide.GuideTracker;

public final class CleanGuideHelper {

    /**
     * Default waits in milliseconds before the second and third showing, two and seven days, used
     * when the props give no override.
     */
    private static final long secondIntervalDefault = TimeUtils.daysToMillis(2);
    private static final long thirdIntervalDefault = TimeUtils.daysToMillis(7);

    public static boolean shouldShowGuide(Context context) {
        boolean showGuide = true;
        int enterHomeCount = Props.getInt(context, "notification_clean.prop",
                "enter_home_count", 2);
        GuideTracker.Initializer.init();
        // homeCountDiffers is true when the stored count differs from the configured one (default 2). When
        // they match, the interval checks are skipped and true is returned.
        boolean homeCountDiffers = SpUtils.getInt(context, "sp_key_enter_home_count") != enterHomeCount;

        if (homeCountDiffers) {
            // once the interval for the current guide step has passed (or the clock went back), the guide is shown
            switch (SharedPref.getInt(context, "sp_key_nc_guide_cnt", 0)) {
                case 0: {
                    GuideTracker.Initializer.init();
                    // Step 0 measures from the guide init time rather than a last show time. An
                    // unset value of 0 makes elapsed equal to the current time, so the guide shows
                    // at once.
                    long initTime = SharedPref.getLong(context, "sp_key_guide_init_time", 0L);
                    long firstInterval = Props.getLong(context, "notification_clean.prop",
                            "guide_first_interval", 10 * 60 * 1000L);
                    long elapsed = System.currentTimeMillis() - initTime;
                    // Example: with the first interval left at 10 minutes and the init time 4
                    // minutes ago, elapsed is 240000, which is not above 600000. The switch then
                    // breaks and false is returned. A negative elapsed, from a clock moved back,
                    // also shows the guide.
                    if (elapsed > firstInterval || elapsed < 0L) {
                        return showGuide;
                    }
                    break;
                }
                case 1: {
                    long lastShowTime = SharedPref.getLong(context, "sp_key_nc_last_show_time", 0L);
                    long secondInterval = Props.getLong(context, "notification_clean.prop",
                            "guide_second_interval", secondIntervalDefault);
                    long elapsed = System.currentTimeMillis() - lastShowTime;
                    if (elapsed > secondInterval || elapsed < 0L) {
                        return showGuide;
                    }
                    break;
                }
                case 2: {
                    long lastShowTime = SharedPref.getLong(context, "sp_key_nc_last_show_time", 0L);
                    long thirdInterval = Props.getLong(context, "notification_clean.prop",
                            "guide_third_interval", thirdIntervalDefault);
                    long elapsed = System.currentTimeMillis() - lastShowTime;
                    if (elapsed > thirdInterval || elapsed < 0L) {
                        return showGuide;
                    }
                    break;
                }
                // A counter of 3 or more matches no step, so the guide is not shown.
                default:
                    break;
            }
            showGuide = false;
        }
        return showGuide;
    }

    public static boolean isGuideBlocked(Context context) {
        if (!FeatureUtils.isNotificationCleanSupported()) {
            return true;
        }
        boolean canShowGuide = SharedPref.getInt(context, "sp_key_nc_can_show_guide", 0) == 1;
        // The guide stays blocked until enableGuide stores 1. It is blocked again once the feature
        // was used or incrementGuideCount has reached 3, the same limit that ends the steps in
        // shouldShowGuide.
        return !canShowGuide
                || hasEverUsedNc(context)
                || SharedPref.getInt(context, "sp_key_nc_guide_cnt", 0) >= 3;
    }

    public static boolean shouldShowRedDot(Context context) {
        // The red dot is on by default until clearRedDot or markNcUsed stores false.
        return FeatureUtils.isNotificationCleanSupported()
                && SharedPref.getBoolean(context, "key_show_red_dot_for_nc", true);
    }

    public static void clearRedDot(Context context) {
        SharedPref.setBoolean(context, "key_show_red_dot_for_nc", false);
    }

    public static void enableGuide(Context context) {
        SharedPref.setInt(context, "sp_key_nc_can_show_guide", 1);
    }

    public static void markNcUsed(Context context) {
        SharedPref.setInt(context, "sp_key_has_ever_used_nc", 1);
        SharedPref.setBoolean(context, "key_show_red_dot_for_nc", false);
    }

    public static boolean hasEverUsedNc(Context context) {
        // The default of -1 makes an unset key count as never used; only the 1 written by
        // markNcUsed counts as used.
        return SharedPref.getInt(context, "sp_key_has_ever_used_nc", -1) == 1;
    }

    public static void incrementGuideCount(Context context) {
        int count = SharedPref.getInt(context, "sp_key_nc_guide_cnt", 0);
        SharedPref.setInt(context, "sp_key_nc_guide_cnt", count + 1);
    }

    /**
     * Stores the time that steps 1 and 2 of shouldShowGuide measure from. The step counter is
     * advanced separately by incrementGuideCount.
     */
    public static void recordGuideShown(Context context) {
        SharedPref.setLong(context, "sp_key_nc_last_show_time", System.currentTimeMillis());
        GuideTracker.Initializer.init();
        GuideTracker.onGuideShown(context);
    }
}
