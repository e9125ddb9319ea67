/*
 * Tests the card lists on the two notification result screens. open starts a screen with a "count"
 * extra of 3 and idles the main looper so posted setup work runs before the cards are read. types
 * lists each card's type and checks the adapter shows the same number of items. assertHeader
 * checks the toolbar title and the header card's formatted text and image. Installed packages, app
 * lock and smart locker state decide which cards appear.
 */
package com.lib.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.albeno.security.pro.ui.CommonResultActivity;
import com.albeno.security.pro.ui.SmartLockerHelper;
import com.albeno.security.pro.widget.card.model.HeaderCard;
import com.albeno.security.pro.widget.card.model.ResultCard;
import com.doit.aar.applock.utils.AppLockStatus;
import com.notification.nc.NotificationCleanResultActivity;
import com.notification.ns.NotificationSecurityResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationResultTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private <T extends CommonResultActivity> T open(Class<T> cls, int count) {
        T screen = Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("count", count)).setup().get();
        // Runs work posted to the main looper during setup, so the card list is complete before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static List<Integer> types(CommonResultActivity screen) {
        List<Integer> types = new ArrayList<>();
        for (ResultCard card : screen.cards) {
            types.add(card.getCardType());
        }
        // The adapter must show exactly the cards in the list.
        assertEquals(types.size(), screen.recyclerView.getAdapter().getItemCount());
        return types;
    }

    private void assertHeader(CommonResultActivity screen, int title, int text, int image) {
        assertEquals(app.getString(title), screen.titleView.getText().toString());
        HeaderCard header = (HeaderCard) screen.cards.get(0);
        // The header text is formatted with the count passed in open, which is 3.
        assertEquals(app.getString(text, "3"), header.title);
        assertEquals(image, header.headerImageRes);
    }

    @Test
    public void cleanResultCardsByRules() {
        // Installs com.whatsapp, with no app lock password and smart locker off, before opening
        // the clean result.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);

        NotificationCleanResultActivity screen = open(NotificationCleanResultActivity.class, 3);
        assertHeader(screen, R.string.string_notification_clean, R.string.string_intercepted_notice,
                R.drawable.bg_header_img_nc);
        // header, antivirus, app clean, smart locker, boost tip, app lock, feedback
        assertEquals(Arrays.asList(1, 46, 40, 52, 5, 32, 34), types(screen));
    }

    @Test
    public void securityResultDropsCardsOfUsedFeatures() {
        // Puts app lock and smart locker in use before opening the result.
        AppLockStatus.setPassword(app, "1234");
        SmartLockerHelper.setEnabled(app, true);

        NotificationSecurityResultActivity screen = open(NotificationSecurityResultActivity.class, 3);
        assertHeader(screen, R.string.string_message_security, R.string.string_cleared_message_result,
                R.drawable.bg_header_img_ns);
        // With both features in use their cards (32, 52) are absent, leaving header, antivirus,
        // boost tip and feedback.
        assertEquals(Arrays.asList(1, 46, 5, 34), types(screen));
    }
}
