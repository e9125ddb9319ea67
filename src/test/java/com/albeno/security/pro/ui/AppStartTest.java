package com.albeno.security.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.albeno.global.utils.SpUtils;
import com.albeno.security.pro.app.BoosterApplication;
import com.albeno.security.pro.service.CoreService;
import com.cyroza.engine.scan.cloud.ResultCacheProvider;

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
public class AppStartTest {
    @Test
    public void launcherShowsTheDrawerRowsAndCoreServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at process start
        Robolectric.buildContentProvider(ResultCacheProvider.class).create();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CoreService.class, service).create().startCommand(0, 1);
        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            screenReceiver |= w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON);
        }
        assertTrue(screenReceiver);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        assertFalse(BoosterApplication.isAppForeground(app));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, main).setup();
        assertTrue(BoosterApplication.isAppForeground(app));
        // Robolectric's SDK supports notification features; no cleaner app is installed
        assertEquals(List.of("CPU Cooler", "Notification Cleaner", "Message Security", "Full Scan", "Home Guard",
                "-", "Settings", "Update", "Desktop Shortcuts", "Feedback"), HomeDrawerTest.rows(home.get()));
        assertEquals(1, SpUtils.getInt(app, "sp_key_enter_home_count"));
        home.pause().stop();
        assertFalse(BoosterApplication.isAppForeground(app));
    }
}
