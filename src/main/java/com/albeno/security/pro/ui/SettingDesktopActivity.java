package com.albeno.security.pro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.av.ui.activity.AvFullScanActivity;
import com.albeno.security.pro.R;
import com.albeno.security.pro.cpu.ui.CpuTempDetectorActivity;

/**
 * 桌面快捷方式：点击一行，请求桌面添加对应功能的快捷方式。
 */
public class SettingDesktopActivity extends Activity implements View.OnClickListener {
    private static final Class<?>[] TARGETS = {CpuTempDetectorActivity.class, AvFullScanActivity.class};
    private static final int[] LABELS = {R.string.cpu_cooler, R.string.string_av_full_scan};
    private static final int[] ICONS = {R.drawable.ic_cpu_cooler, R.drawable.ic_full_scan};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_setting_list_item_desktop_shortcut);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < TARGETS.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.layout_drawer_item, list, false);
            ((ImageView) row.findViewById(R.id.drawer_item_img)).setImageResource(ICONS[i]);
            ((TextView) row.findViewById(R.id.drawer_item_title)).setText(LABELS[i]);
            row.setTag(i);
            row.setOnClickListener(this);
            list.addView(row);
        }
        setContentView(list);
    }

    @Override
    public void onClick(View v) {
        int i = (Integer) v.getTag();
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, TARGETS[i].getName())
                .setShortLabel(getString(LABELS[i]))
                .setIcon(IconCompat.createWithResource(this, ICONS[i]))
                .setIntent(new Intent(this, TARGETS[i]).setAction(Intent.ACTION_MAIN))
                .build();
        ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
    }
}
