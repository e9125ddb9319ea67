/*
 * Queries launcher activities and keeps a label-only item for each one from another package. The
 * finished list is then published in the static field.
 */
package com.doit.aar.applock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.commonlib.widget.expandable.model.ExpandableItem;

import java.util.ArrayList;

/**
 * 可加锁的应用: the launchable apps other than this one.
 */
public final class AppLockAppList {

    public static volatile ArrayList<ExpandableItem> apps;

    public static void load(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<ExpandableItem> list = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Entries are made per launcher activity, so an app with two launcher activities appears
        // twice.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (!context.getPackageName().equals(info.activityInfo.packageName)) {
                ExpandableItem item = new ExpandableItem();
                item.title = info.loadLabel(pm).toString();
                list.add(item);
            }
        }
        // The list is fully built before this single volatile write, so readers see either the old
        // list or the complete new one.
        apps = list;
    }
}
