package com.albeno.security.pro.ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albeno.av.ui.activity.AvDisclaimerActivity;
import com.albeno.av.ui.activity.AvSettingsActivity;
import com.albeno.cpu.util.TemperatureUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.drawer.HomeDrawerView;
import com.cpu.temp.monitor.CpuTempManager;
import com.cpu.temp.monitor.CpuTempReader;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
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
@Config(qualifiers = "w360dp-h760dp", shadows = HomeDrawerTest.Thermal.class, instrumentedPackages = "com.cpu.temp.monitor")
public class HomeDrawerTest {
    // The device's /sys/class/thermal: the real reader reads the zones of dir.
    @Implements(CpuTempManager.class)
    public static class Thermal {
        static File dir;

        @Implementation
        public static CpuTempReader getReader(Context context) {
            return new CpuTempReader(dir);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noZones() {
        Thermal.dir = tmp.getRoot();
    }

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    static void zones(File dir) throws Exception {
        write(new File(dir, "thermal_zone0/type"), "battery");
        write(new File(dir, "thermal_zone0/temp"), "31000");
        write(new File(dir, "thermal_zone1/type"), "cpu-0-0\n");
        write(new File(dir, "thermal_zone1/temp"), "52500\n");
    }

    static void install(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static List<String> rows(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.home_drawer_recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.drawer_item_title);
            titles.add(title == null ? "-" : title.getText().toString());
        }
        return titles;
    }

    static View row(HomeActivity home, String title) {
        return ((RecyclerView) home.findViewById(R.id.home_drawer_recyclerView)).getChildAt(rows(home).indexOf(title));
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void rowsFollowInstalledAppsPropsFeatureAndReading() throws Exception {
        HomeActivity home = home();
        assertEquals(View.GONE, row(home, "CPU Cooler").findViewById(R.id.drawer_item_cpu_temp).getVisibility());

        zones(tmp.getRoot());
        install(app, "com.whatsapp", "WhatsApp");
        install(app, "com.facebook.katana", "Facebook");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MANAGED_USERS, true);
        write(new File(app.getFilesDir(), "props/notification_clean.prop"), "show_notification_clean=0");
        write(new File(app.getFilesDir(), "props/notification_security.prop"), "show_notification_security=2");
        write(new File(app.getFilesDir(), "props/common_prop.prop"), "anti_virus_module_in_use=0");
        row(home, "Home Guard").performClick(); // the click reloads the list
        ShadowLooper.idleMainLooper(250, MILLISECONDS);

        assertEquals(List.of("CPU Cooler", "WhatsApp Cleaner", "Facebook Cleaner", "Home Guard", "App Clone",
                "-", "Settings", "Update", "Desktop Shortcuts", "Feedback"), rows(home));
        TextView badge = row(home, "CPU Cooler").findViewById(R.id.drawer_item_cpu_temp);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(TemperatureUtils.format(app, 52.5f), badge.getText().toString());
        assertEquals(0xFFE53935, ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void rowClicksStartTheirScreensAndABurstRefreshesOnce() {
        HomeActivity home = home();
        // the CPU Cooler and Notification Cleaner rows: DrawerTargetsTest, CleanGuideTest
        Object[][] rows = {{"Settings", AvSettingsActivity.class}, {"Full Scan", AvDisclaimerActivity.class}}; // disclaimer first
        for (Object[] r : rows) {
            row(home, (String) r[0]).performClick();
            assertEquals(((Class<?>) r[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        final int[] refreshes = {0};
        ((HomeDrawerView) home.findViewById(R.id.home_drawer_recyclerView).getParent()).setCallback(() -> refreshes[0]++);
        row(home, "Home Guard").performClick();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        row(home, "Home Guard").performClick();
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        assertEquals(1, refreshes[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
