/*
 * Tests CleanGuideHelper's schedule for the notification-clean guide, read from SharedPref keys,
 * and how HomeActivity and the drawer use it. The guide stays blocked until enableGuide records an
 * init time. After that it is due on a matching home-entry count or once a first interval has
 * passed. The show count and last show time then set how long to wait before the next showing. The
 * drawer row's red dot stays until the row is clicked.
 */
package com.lib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.albeno.global.utils.SharedPref;
import com.albeno.security.pro.ui.HomeActivity;
import com.albeno.security.pro.ui.drawer.holder.NotificationCleanHolder;
import com.albeno.security.pro.ui.drawer.item.DrawerItem;
import com.cyroza.engine.scan.cloud.ResultCacheProvider;
import com.notification.nc.CleanGuideHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CleanGuideTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at process start
        Robolectric.buildContentProvider(ResultCacheProvider.class).create();
    }

    /**
     * Due means the guide is not blocked and the schedule says to show it.
     */
    private boolean due() {
        return !CleanGuideHelper.isGuideBlocked(app) && CleanGuideHelper.shouldShowGuide(app);
    }

    /**
     * Sets how many times the guide has been shown and puts the last showing ago ms back; a
     * negative ago puts it in the future.
     */
    private void shown(int count, long ago) {
        SharedPref.setInt(app, "sp_key_nc_guide_cnt", count);
        SharedPref.setLong(app, "sp_key_nc_last_show_time", System.currentTimeMillis() - ago);
    }

    @Test
    public void homeShowsGuideOnceDueAndCountsIt() {
        // Before enableGuide the guide is blocked, so home shows no dialog.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // enabled by CoreService, 10 minutes after init
        CleanGuideHelper.enableGuide(app);
        // Moves init 11 minutes back, past the first interval.
        SharedPref.setLong(app, "sp_key_guide_init_time", System.currentTimeMillis() - 11 * 60 * 1000L);
        SharedPref.setInt(app, "sp_key_enter_home_count", 5);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // Showing the dialog raises the count to 1, and right after that the guide is no longer
        // due.
        assertEquals(1, SharedPref.getInt(app, "sp_key_nc_guide_cnt", 0));
        assertFalse(due());
    }

    @Test
    public void scheduleSteps() {
        // Starts blocked until enabled.
        assertTrue(CleanGuideHelper.isGuideBlocked(app));
        CleanGuideHelper.enableGuide(app);
        // init records the time once: not due within the first interval
        assertFalse(due());
        // enableGuide stored a non-zero init time.
        long init = SharedPref.getLong(app, "sp_key_guide_init_time", 0L);
        assertTrue(init > 0L);
        // the home entry that matches enter_home_count (2) skips the intervals
        SharedPref.setInt(app, "sp_key_enter_home_count", 2);
        assertTrue(due());
        SharedPref.setInt(app, "sp_key_enter_home_count", 3);
        // Once init is 11 minutes old the guide is due without the matching entry count.
        SharedPref.setLong(app, "sp_key_guide_init_time", init - 11 * 60 * 1000L);
        assertTrue(due());

        // After one showing: not due after 1 day, due after 3. After two: not due after 6 days,
        // due after 8.
        shown(1, DAY);
        assertFalse(due());
        shown(1, 3 * DAY);
        assertTrue(due());
        shown(2, 6 * DAY);
        assertFalse(due());
        shown(2, 8 * DAY);
        assertTrue(due());
        // the clock went back
        shown(2, -DAY);
        // A last show time in the future counts as due instead of blocking forever.
        assertTrue(due());
        // After three showings the guide stays off, even 30 days later.
        shown(3, 30 * DAY);
        assertFalse(due());

        shown(1, 3 * DAY);
        // Using notification clean stops the guide even when the schedule says it is due.
        CleanGuideHelper.markNcUsed(app);
        assertFalse(due());
    }

    @Test
    public void redDotUntilRowClicked() {
        // A plain Activity hosts the inflated drawer row for the holder.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(home).inflate(com.albeno.security.pro.R.layout.layout_drawer_item, null);
        NotificationCleanHolder holder = new NotificationCleanHolder(home, row);
        holder.bind(new DrawerItem(0, null));
        View dot = row.findViewById(com.albeno.security.pro.R.id.drawer_item_red_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // The click hides the dot, clears the stored red-dot flag and starts
        // NotificationCleanActivity.
        row.performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(CleanGuideHelper.shouldShowRedDot(app));
        assertEquals(NotificationCleanActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
