/*
 * Application that starts CoreService when the process starts and counts started activities
 * through its own lifecycle callbacks, which isAppForeground reads.
 */
package com.albeno.security.pro.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.albeno.security.pro.service.CoreService;

public class BoosterApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private int startedActivities;

    /**
     * True while at least one activity of the app is started (visible).
     */
    public static boolean isAppForeground(Context context) {
        Context app = context.getApplicationContext();
        // Returns false when the application object is not a BoosterApplication.
        return app instanceof BoosterApplication && ((BoosterApplication) app).startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, before any activity of the process starts, so the counter sees
        // every start and stop.
        registerActivityLifecycleCallbacks(this);
        startService(new Intent(this, CoreService.class));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Starts and stops come in pairs, so the count returns to 0 once every activity is
        // stopped. When one activity opens another, the new one starts before the old one stops,
        // so the count stays above 0.
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
