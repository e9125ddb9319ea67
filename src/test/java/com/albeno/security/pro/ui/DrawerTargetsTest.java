package com.albeno.security.pro.ui;

import static com.albeno.security.pro.ui.HomeDrawerTest.home;
import static com.albeno.security.pro.ui.HomeDrawerTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeno.cpu.util.TemperatureUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.cpu.ui.CpuTempDetectorActivity;
import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.service.CoreService;
import com.albeno.security.pro.ui.drawer.holder.BaseDrawerItemHolder;
import com.albeno.security.pro.ui.drawer.item.DrawerItem;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.rubbish.cache.AppCleanActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp", shadows = HomeDrawerTest.Thermal.class, instrumentedPackages = "com.cpu.temp.monitor")
public class DrawerTargetsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noZones() {
        HomeDrawerTest.Thermal.dir = tmp.getRoot();
    }

    Intent click(HomeActivity home, String title) {
        row(home, title).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    String cpuScreen(Intent intent) {
        ViewGroup content = Robolectric.buildActivity(CpuTempDetectorActivity.class, intent).setup().get().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void cpuCoolerReadsTheSensor() throws Exception {
        Intent intent = click(home(), "CPU Cooler");
        assertEquals("No temperature reading", cpuScreen(intent));
        HomeDrawerTest.zones(tmp.getRoot());
        assertEquals(TemperatureUtils.format(app, 52.5f), cpuScreen(intent));
    }

    @Test
    public void cleanerShortcutUpdateAndFeedbackRows() {
        HomeDrawerTest.install(app, "com.whatsapp", "WhatsApp");
        HomeDrawerTest.install(app, "com.facebook.katana", "Facebook");
        HomeActivity home = home();
        for (String[] r : new String[][]{{"WhatsApp Cleaner", "com.whatsapp"}, {"Facebook Cleaner", "com.facebook.katana"}}) {
            Intent intent = click(home, r[0]);
            assertEquals(AppCleanActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(r[1], intent.getStringExtra("package"));
        }

        Intent intent = click(home, "Desktop Shortcuts");
        TextView first = Robolectric.buildActivity(SettingDesktopActivity.class, intent).setup().get().findViewById(R.id.drawer_item_title);
        ((ViewGroup) first.getParent()).performClick();
        assertEquals(first.getText(), app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());

        while (shadowOf(app).getNextStartedService() != null) ;
        row(home, "Update").performClick();
        intent = shadowOf(app).getNextStartedService();
        assertEquals("com.albeno.security.pro.CUGD", intent.getAction());
        assertEquals(CoreService.class.getName(), intent.getComponent().getClassName());

        assertEquals(FeedbackActivity.class.getName(), click(home, "Feedback").getComponent().getClassName());
    }

    @Test
    public void rowsLoadItemsNeverAddsWorkWhenBound() {
        RecyclerView list = home().findViewById(R.id.home_drawer_recyclerView);
        Object[][] rows = {{10, "Safe Browsing", null}, {11, "App Lock", AppLockPasswordActivity.class.getName()},
                {13, "Rate Us", null}, {14, "Booster", null}, {15, "Like Us", "https://www.facebook.com/example_account"},
                {16, "Follow Us", "https://twitter.com/example_account"}};
        for (Object[] r : rows) {
            BaseDrawerItemHolder holder = (BaseDrawerItemHolder) list.getAdapter().createViewHolder(list, (Integer) r[0]);
            holder.bind(new DrawerItem((Integer) r[0], null));
            assertEquals(r[1], ((TextView) holder.itemView.findViewById(R.id.drawer_item_title)).getText());
            holder.itemView.performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(r[2], started == null ? null
                    : started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString());
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
