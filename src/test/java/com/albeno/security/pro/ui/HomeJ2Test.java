package com.albeno.security.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albeno.av.ui.activity.AvFullScanActivity;
import com.albeno.av.ui.activity.AvSettingsActivity;
import com.albeno.cpu.util.TemperatureUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.cpu.ui.CpuTempDetectorActivity;
import com.albeno.security.pro.ui.drawer.HomeDrawerView;
import com.cpu.temp.monitor.CpuTempManager;
import com.cpu.temp.monitor.CpuTempReader;
import com.lib.notification.NotificationCleanActivity;

import java.io.File;
import java.io.FileWriter;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp", shadows = HomeJ2Test.ShadowCpuTempManager.class,
        instrumentedPackages = "com.cpu.temp.monitor")
public class HomeJ2Test {

    /** Stands in for the device's /sys/class/thermal: the reader reads the zones of {@link #dir}. */
    @Implements(CpuTempManager.class)
    public static class ShadowCpuTempManager {
        static File dir = new File("/nonexistent");

        @Implementation
        public static CpuTempReader getReader(Context context) {
            return new CpuTempReader(dir);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /** A battery zone first, then the cpu zone in millidegrees. */
    static void thermalZones(File dir) throws Exception {
        write(new File(dir, "thermal_zone0/type"), "battery\n");
        write(new File(dir, "thermal_zone0/temp"), "31000\n");
        write(new File(dir, "thermal_zone1/type"), "cpu-0-0\n");
        write(new File(dir, "thermal_zone1/temp"), "52500\n");
        ShadowCpuTempManager.dir = dir;
    }

    static void install(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private final Application app = RuntimeEnvironment.getApplication();

    static View row(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.home_drawer_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.drawer_item_title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void rowsFollowInstalledAppsPropsFeaturesAndReading() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, row(home, "CPU Cooler").findViewById(R.id.drawer_item_cpu_temp).getVisibility());

        thermalZones(tmp.getRoot());
        install(app, "com.whatsapp", "WhatsApp");
        install(app, "com.facebook.katana", "Facebook");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MANAGED_USERS, true);
        write(new File(app.getFilesDir(), "props/notification_clean.prop"), "show_notification_clean=0");
        write(new File(app.getFilesDir(), "props/notification_security.prop"), "show_notification_security=0");
        write(new File(app.getFilesDir(), "props/common_prop.prop"), "anti_virus_module_in_use=2");
        // A row click makes the home screen reload the list.
        row(home, "Home Guard").performClick();
        ShadowLooper.idleMainLooper(250, MILLISECONDS);

        assertEquals(List.of("CPU Cooler", "WhatsApp Cleaner", "Facebook Cleaner", "Home Guard",
                "App Clone", "-", "Settings", "Update", "Desktop Shortcuts", "Feedback"), HomeJ1Test.rows(home));
        TextView badge = row(home, "CPU Cooler").findViewById(R.id.drawer_item_cpu_temp);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(TemperatureUtils.format(app, 52.5f), badge.getText().toString());
        assertEquals(R.drawable.cpu_overheat_bg, shadowOf(badge.getBackground()).getCreatedFromResId());
    }

    @Test
    public void eachRowStartsItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Object[][] rows = {
                {"CPU Cooler", CpuTempDetectorActivity.class},
                {"Notification Cleaner", NotificationCleanActivity.class},
                {"Message Security", NotificationCleanActivity.class},
                {"Full Scan", AvFullScanActivity.class},
                {"Settings", AvSettingsActivity.class},
        };
        for (Object[] r : rows) {
            row(home, (String) r[0]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) r[1]).getName(), started.getComponent().getClassName());
        }
        row(home, "Home Guard").performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void burstOfClicksGivesOneRefresh() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final int[] refreshes = {0};
        HomeDrawerView drawer = (HomeDrawerView) home.findViewById(R.id.home_drawer_recyclerView).getParent();
        drawer.setCallback(new HomeDrawerView.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        row(home, "Home Guard").performClick();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        row(home, "Home Guard").performClick();
        ShadowLooper.idleMainLooper(5, SECONDS);
        assertEquals(1, refreshes[0]);
    }
}
