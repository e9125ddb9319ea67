package com.albeno.security.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.albeno.global.utils.SpUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.app.BoosterApplication;
import com.albeno.security.pro.service.CoreService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomeJ1Test {

    /** Titles of the rows on screen; "-" for the divider. */
    static List<String> rows(Activity home) {
        RecyclerView list = home.findViewById(R.id.home_drawer_recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.drawer_item_title);
            titles.add(title == null ? "-" : title.getText().toString());
        }
        return titles;
    }

    @Test
    public void launcherShowsHomeWithDrawerRowsAndCoreServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BoosterApplication);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CoreService.class, service).create().startCommand(0, 1);
        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            screenReceiver |= w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON);
        }
        assertTrue(screenReceiver);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(HomeActivity.class.getName(), launcher.activityInfo.name);
        assertFalse(BoosterApplication.isAppForeground(app));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, main).setup();
        assertTrue(BoosterApplication.isAppForeground(app));

        // Robolectric's SDK supports notification features; nothing else is installed.
        assertEquals(List.of("CPU Cooler", "Notification Cleaner", "Message Security", "Full Scan", "Home Guard",
                "-", "Settings", "Update", "Desktop Shortcuts", "Feedback"), rows(home.get()));
        assertEquals(1, SpUtils.getInt(app, "sp_key_enter_home_count"));

        home.pause().stop();
        assertFalse(BoosterApplication.isAppForeground(app));
        Robolectric.buildActivity(HomeActivity.class, main).setup();
        assertEquals(2, SpUtils.getInt(app, "sp_key_enter_home_count"));
    }
}
