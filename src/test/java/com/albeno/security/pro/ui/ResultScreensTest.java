package com.albeno.security.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.global.utils.PrefUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.feedback.FeedbackActivity;
import com.albeno.security.pro.feedback.FeedbackActivityTest;
import com.albeno.security.pro.widget.card.holder.SmartLockerViewHolder;
import com.albeno.security.pro.widget.card.model.AppCleanCard;
import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.doit.aar.applock.utils.AppLockStatus;
import com.antivirus.AntiVirusResultActivity;
import com.notification.nc.NotificationCleanResultActivity;
import com.rubbish.cache.AppCleanActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.saturn.sdk.activity.DismissActivity;
import org.saturn.sdk.config.SmartLockerConfig;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private CommonResultActivity open() {
        Intent intent = new Intent(app, NotificationCleanResultActivity.class).putExtra("count", 3);
        CommonResultActivity a = Robolectric.buildActivity(NotificationCleanResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Lays the whole list out; the holder of the first card of the type. */
    private static RecyclerView.ViewHolder holder(CommonResultActivity a, int type) {
        RecyclerView list = a.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        for (int i = 0; i < a.cards.size(); i++) {
            if (a.cards.get(i).getCardType() == type) {
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void backAndCloseGoHome() {
        Intent home = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int id : new int[]{R.id.common_result_back_btn, R.id.common_result_close}) {
            CommonResultActivity a = open();
            a.findViewById(id).performClick();
            assertTrue(a.isFinishing());
            assertEquals(home.getComponent(), next().getComponent());
        }
    }

    @Test
    public void appLockCardOpensPasswordScreenWhoseSavedPinHidesTheCard() {
        CommonResultActivity a = open();
        holder(a, 32).itemView.performClick();
        assertEquals(AppLockPasswordActivity.class.getName(), next().getComponent().getClassName());

        Activity p = Robolectric.buildActivity(AppLockPasswordActivity.class).setup().get();
        ((EditText) p.findViewById(R.id.applock_password)).setText("1234");
        ((EditText) p.findViewById(R.id.applock_password_confirm)).setText("1235");
        p.findViewById(R.id.applock_password_ok).performClick();
        assertFalse(AppLockStatus.isPasswordSet(app));
        ((EditText) p.findViewById(R.id.applock_password_confirm)).setText("1234");
        p.findViewById(R.id.applock_password_ok).performClick();
        assertTrue(AppLockStatus.isPasswordSet(app));
        assertTrue(p.isFinishing());
        assertNull(open().buildAppLockCard());
    }

    @Test
    public void feedbackCardAndItsButtonOpenFeedbackScreen() {
        RecyclerView.ViewHolder h = holder(open(), 34);
        for (View v : new View[]{h.itemView, h.itemView.findViewById(R.id.card_button)}) {
            v.performClick();
            assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void appCleanCardOpensCleanerAndIsUpdatedFromRequest100() throws Exception {
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        wa.applicationInfo = new ApplicationInfo();
        wa.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(wa);
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.whatsapp/cache/img");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"))) {
            out.write(new byte[3000]);
        }
        new File(cache, "b.tmp").createNewFile();

        CommonResultActivity a = open();
        RecyclerView.ViewHolder h = holder(a, 40);
        AppCleanCard card = (AppCleanCard) a.cards.get(h.getAdapterPosition());
        assertEquals(3000, card.junkSize);
        assertEquals(2, card.itemCount);
        h.itemView.findViewById(R.id.card_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);

        AppCleanActivity cleaner = Robolectric.buildActivity(AppCleanActivity.class, started.intent).setup().get();
        final View clean = cleaner.findViewById(R.id.app_clean_btn);
        FeedbackActivityTest.waitFor(clean::isEnabled);
        clean.performClick();
        FeedbackActivityTest.waitFor(cleaner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cleaner).getResultCode());
        assertFalse(new File(cache, "a.jpg").exists());

        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(0, card.junkSize);
        assertEquals(0, card.itemCount);
    }

    @Test
    public void antivirusCard46OpensFastScanOrResultByStatus() {
        PrefUtils.setInt(app, "PREF_KEY_DISCLAIMER_ACCEPTED", 1);
        CommonResultActivity a = open();
        int pos = holder(a, 46).getAdapterPosition();
        Object[][] cases = {{0, AvFastScanActivity.class}, {3, AntiVirusResultActivity.class}};
        for (Object[] c : cases) {
            PrefUtils.setInt(app, "PREF_KEY_SCAN_STATUS", (Integer) c[0]);
            a.cardClickListener.onCardClick(pos, a.cards.get(pos));
            Intent started = next();
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            assertFalse(started.getBooleanExtra("backToHome", true));
        }
        // the result opened from the card goes back without going home
        Activity result = Robolectric.buildActivity(AntiVirusResultActivity.class, new Intent(app,
                AntiVirusResultActivity.class).putExtra("backToHome", false)).setup().get();
        result.findViewById(R.id.common_result_back_btn).performClick();
        assertTrue(result.isFinishing());
        assertNull(next());
    }

    @Test
    public void smartLockerCardIsEnabledInPlaceThenOpensDismiss() {
        CommonResultActivity a = open();
        SmartLockerViewHolder h = (SmartLockerViewHolder) holder(a, 52);
        h.buttonView.performClick();
        assertTrue(SmartLockerConfig.getInstance(app).isEnabled());
        assertEquals(app.getString(R.string.smart_locker_enabled_title), h.titleView.getText().toString());
        assertNull(next());
        h.itemView.performClick();
        assertEquals(DismissActivity.class.getName(), next().getComponent().getClassName());
        assertNull(open().buildSmartLockerCard());
    }
}
