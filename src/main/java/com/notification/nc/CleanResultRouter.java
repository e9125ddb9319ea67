/*
 * Receives NotificationCleaner callbacks and turns them into navigation: opening home, or opening
 * a result screen picked by result type. On a background thread it also records that the clean
 * feature was used.
 */
package com.notification.nc;

import android.content.Context;
import android.content.Intent;

import com.albeno.av.common.thread.ThreadPool;
import com.albeno.security.pro.ui.CommonTransitionActivity;
import com.albeno.security.pro.ui.HomeNavigator;
import com.lib.notification.NotificationCleaner;
import com.notification.ns.NotificationSecurityResultActivity;

public final class CleanResultRouter implements NotificationCleaner.Callback {

    Context context;

    public CleanResultRouter(Context context) {
        this.context = context;
    }

    @Override
    public final void onOpenHome(Context context) {
        HomeNavigator.openHome(context, -1);
    }

    @Override
    public final void onShowResult(Context context, int cleanedCount, int resultType) {
        Intent intent = null;
        // 308 and 309 match the getResultType values of the clean and security result activities.
        // The cleaned count travels as the count extra that both activities read. Any other type
        // leaves intent null when it is passed to the transition activity.
        switch (resultType) {
            case 308:
                intent = new Intent(context, NotificationCleanResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("count", cleanedCount);
                break;
            case 309:
                intent = new Intent(context, NotificationSecurityResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("count", cleanedCount);
                break;
            default:
        }
        CommonTransitionActivity.start(context, intent);
    }

    @Override
    public final void onCleanUsed() {
        Runnable cleanPageVisitTask = new Runnable() {
            @Override
            public void run() {
                // Uses the context from the constructor, not a callback argument. The check keeps
                // repeated calls from rewriting the used flag and the red dot.
                if (!CleanGuideHelper.hasEverUsedNc(context)) {
                    CleanGuideHelper.markNcUsed(context);
                }
            }
        };
        ThreadPool.execute(cleanPageVisitTask);
    }

}
