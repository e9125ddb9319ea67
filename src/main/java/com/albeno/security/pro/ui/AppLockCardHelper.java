package com.albeno.security.pro.ui;

import com.android.commonlib.widget.expandable.model.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

public final class AppLockCardHelper {

    public static List<String> toAppNames(List<ExpandableItem> apps) {
        List<String> names = new ArrayList<>();
        for (ExpandableItem app : apps) {
            names.add(app.title);
        }
        return names;
    }
}
