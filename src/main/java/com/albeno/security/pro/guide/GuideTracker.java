package com.albeno.security.pro.guide;

import android.content.Context;

import com.albeno.global.utils.SharedPref;
import com.android.commonlib.track.TrackCounter;
import com.cyroza.engine.core.AppContext;

public final class GuideTracker {

    public static void onGuideShown(Context context) {
        TrackCounter.increment(context, "track_count_nc_guide_shown");
    }

    public static final class Initializer {

        /**
         * Records the guide's init time the first time it runs; later calls keep that time.
         */
        public static void init() {
            Context context = AppContext.get();
            if (context != null && SharedPref.getLong(context, "sp_key_guide_init_time", 0L) == 0L) {
                SharedPref.setLong(context, "sp_key_guide_init_time", System.currentTimeMillis());
            }
        }
    }
}
