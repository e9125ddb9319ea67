/*
 * Tests notification cleaning end to end under Robolectric. Notifications are added to
 * NotificationMonitorService's active list and delivered to onNotificationPosted. The clean or
 * security screen is opened from NotificationLauncher's intent, and its action button is clicked.
 * The intent it starts is run through CommonTransitionActivity, which starts the result screen
 * checked here. The clean flow cancels every listed notification, while the security flow lists
 * and cancels only message-category ones.
 */
package com.lib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;

import com.albeno.security.pro.ui.CommonTransitionActivity;
import com.albeno.security.pro.ui.HomeActivity;
import com.lib.notification.service.NotificationMonitorService;
import com.notification.nc.CleanGuideHelper;
import com.notification.nc.NotificationCleanResultActivity;
import com.notification.ns.NotificationSecurityResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanTest {
    private Application app;
    private NotificationMonitorService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // CoreService.onCreate makes this call
        NotificationUtils.init(app);
        // Created after NotificationUtils.init, matching the order CoreService uses.
        service = Robolectric.buildService(NotificationMonitorService.class).create().get();
    }

    /**
     * A null category makes a plain notification; Notification.CATEGORY_MESSAGE marks it as a
     * message for the security flow.
     */
    private void post(String pkg, int id, String category) {
        Notification n = new Notification.Builder(app).setContentTitle("t" + id)
                .setSmallIcon(android.R.drawable.ic_dialog_info).setCategory(category).build();
        // Adds the notification to the service's active list, then passes the matching
        // StatusBarNotification to onNotificationPosted, as the system would.
        String key = shadowOf(service).addActiveNotification(pkg, id, n);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
            }
        }
    }

    /**
     * Builds the screen from the launch intent and checks how many rows it lists. It clicks the
     * action and expects the screen to finish. It then creates the transition activity from the
     * intent it started and returns the result intent that one starts.
     */
    private Intent cleanAndFollow(Intent screenIntent, int listed) {
        NotificationCleanActivity screen = Robolectric.buildActivity(NotificationCleanActivity.class, screenIntent)
                .setup().get();
        assertEquals(listed, ((ListView) screen.findViewById(R.id.nc_list)).getCount());
        screen.findViewById(R.id.nc_action).performClick();
        assertTrue(screen.isFinishing());
        Intent transition = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(CommonTransitionActivity.class, transition).create();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cleanCancelsBothAndOpens308Result() throws Exception {
        post("com.example.news", 1, null);
        post("com.example.shop", 2, null);
        NotificationLauncher.startNotificationClean(app);
        Intent result = cleanAndFollow(shadowOf(app).getNextStartedActivity(), 2);

        // Both notifications were cancelled, and the result screen gets the cleaned count.
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(NotificationCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("count", -1));
        // onCleanUsed runs on the thread pool; markNcUsed clears the red dot last
        for (int i = 0; i < 500 && CleanGuideHelper.shouldShowRedDot(app); i++) {
            Thread.sleep(20);
        }
        // Shows the first use was recorded before the red dot was cleared.
        assertTrue(CleanGuideHelper.hasEverUsedNc(app));
        assertFalse(CleanGuideHelper.shouldShowRedDot(app));
    }

    @Test
    public void securityCleansOnlyMessagesAndOpens309Result() {
        // Two of the three notifications are messages, so the list shows 2, and only the news one
        // is left afterwards.
        post("com.example.chat", 1, Notification.CATEGORY_MESSAGE);
        post("com.example.news", 2, null);
        post("com.example.mail", 3, Notification.CATEGORY_MESSAGE);
        NotificationLauncher.startNotificationSecurity(app);
        Intent result = cleanAndFollow(shadowOf(app).getNextStartedActivity(), 2);

        StatusBarNotification[] left = service.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals("com.example.news", left[0].getPackageName());
        assertEquals(NotificationSecurityResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("count", -1));
    }

    @Test
    public void backOpensHome() {
        // Back on the clean screen starts HomeActivity instead of just closing.
        NotificationLauncher.startNotificationClean(app);
        Robolectric.buildActivity(NotificationCleanActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
