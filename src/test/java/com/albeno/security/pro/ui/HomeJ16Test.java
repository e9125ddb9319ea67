package com.albeno.security.pro.ui;

import static com.albeno.security.pro.ui.HomeJ2Test.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.albeno.cpu.util.TemperatureUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.cpu.ui.CpuTempDetectorActivity;
import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.rate.RateDialog;
import com.albeno.security.pro.service.CoreService;
import com.albeno.security.pro.ui.drawer.holder.BaseDrawerItemHolder;
import com.albeno.security.pro.ui.drawer.item.DrawerItem;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.rubbish.cache.AppCleanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp", shadows = HomeJ2Test.ShadowCpuTempManager.class,
        instrumentedPackages = "com.cpu.temp.monitor")
public class HomeJ16Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Intent click(HomeActivity home, String title) {
        row(home, title).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cpuCoolerShowsTheReading() throws Exception {
        HomeActivity home = home();
        Intent intent = click(home, "CPU Cooler");
        assertEquals(-1f, intent.getFloatExtra("temp", 0f), 0f);
        assertEquals(app.getString(R.string.cpu_temp_unavailable), cpuText(intent));
        HomeJ2Test.thermalZones(tmp.getRoot());
        assertEquals(TemperatureUtils.format(app, 52.5f), cpuText(intent));
    }

    private String cpuText(Intent intent) {
        android.view.ViewGroup content = Robolectric.buildActivity(CpuTempDetectorActivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void cleanerRowsOpenTheAppCleanerForTheirPackage() {
        HomeJ2Test.install(app, "com.whatsapp", "WhatsApp");
        HomeJ2Test.install(app, "com.facebook.katana", "Facebook");
        HomeActivity home = home();
        String[][] rows = {{"WhatsApp Cleaner", "com.whatsapp"}, {"Facebook Cleaner", "com.facebook.katana"}};
        for (String[] r : rows) {
            Intent intent = click(home, r[0]);
            assertEquals(AppCleanActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(r[1], intent.getStringExtra("package"));
        }
    }

    @Test
    public void desktopShortcutsUpdateAndFeedbackRows() {
        HomeActivity home = home();
        Intent intent = click(home, "Desktop Shortcuts");
        TextView cpu = Robolectric.buildActivity(SettingDesktopActivity.class, intent).setup().get()
                .findViewById(R.id.drawer_item_title);
        assertEquals("CPU Cooler", cpu.getText().toString());
        ((android.view.View) cpu.getParent()).performClick();
        assertEquals("CPU Cooler", app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());

        while (shadowOf(app).getNextStartedService() != null) ;
        row(home, "Update").performClick();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("com.albeno.security.pro.CUGD", update.getAction());
        assertEquals(CoreService.class.getName(), update.getComponent().getClassName());

        assertEquals(FeedbackActivity.class.getName(), click(home, "Feedback").getComponent().getClassName());
    }

    @Test
    public void rowsLoadItemsNeverAddsWorkWhenBound() {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.home_drawer_recyclerView);
        Object[][] rows = {
                {10, "Safe Browsing", null},
                {11, "App Lock", AppLockPasswordActivity.class.getName()},
                {13, "Rate Us", null},
                {14, "Booster", null},
                {15, "Like Us", "https://www.facebook.com/example_account"},
                {16, "Follow Us", "https://twitter.com/example_account"},
        };
        for (Object[] r : rows) {
            BaseDrawerItemHolder holder = (BaseDrawerItemHolder) list.getAdapter().createViewHolder(list, (Integer) r[0]);
            holder.bind(new DrawerItem((Integer) r[0], null));
            assertEquals(r[1], ((TextView) holder.itemView.findViewById(R.id.drawer_item_title)).getText().toString());
            holder.itemView.performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (r[2] == null) {
                assertNull(started);
            } else {
                assertEquals(r[2], started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString());
            }
        }
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
    }
}
