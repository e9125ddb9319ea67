/*
 * Shows what NotificationCleaner has collected for one screen type and lets the user clear it. The
 * list, count and button label are rebuilt on every resume. The button opens the notification
 * access settings when no listener is connected; otherwise it cleans the listed entries and closes
 * the screen. Back leaves through the cleaner's home callback.
 */
package com.lib.notification;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the collected notifications (308) or the messages among them (309) and cleans them.
 */
public class NotificationCleanActivity extends Activity implements View.OnClickListener {

    private int resultType;
    private TextView countView;
    private ListView listView;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 308, the clean-all screen; only 309 switches to the
        // message screen's title.
        resultType = getIntent().getIntExtra("type", 308);
        setContentView(R.layout.notification_clean_layout);
        setTitle(resultType == 309 ? R.string.string_message_security : R.string.string_notification_clean);
        countView = (TextView) findViewById(R.id.nc_count);
        listView = (ListView) findViewById(R.id.nc_list);
        actionButton = (Button) findViewById(R.id.nc_action);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从通知使用权设置页返回时重新读取
        List<String> rows = new ArrayList<>();
        PackageManager pm = getPackageManager();
        for (StatusBarNotification sbn : NotificationCleaner.getNotifications(resultType)) {
            CharSequence label = sbn.getPackageName();
            try {
                label = pm.getApplicationLabel(pm.getApplicationInfo(sbn.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e) {
                // the package name stays
            }
            CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
            // With a title the row reads label and title, for example "Mail: Inbox"; without one
            // it is just the label.
            rows.add(title == null ? label.toString() : label + ": " + title);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The count is the number of rows shown, so it matches this screen type's filter.
        countView.setText(getString(resultType == 309 ? R.string.nc_messages_held : R.string.nc_notifications_collected,
                rows.size()));
        // The label follows whether a listener is attached right now, so it changes once access is
        // granted and the screen resumes.
        actionButton.setText(NotificationCleaner.listener != null ? R.string.nc_clean : R.string.nc_grant_access);
    }

    @Override
    public void onClick(View v) {
        if (NotificationCleaner.listener == null) {
            // Without a connected listener nothing can be cancelled, so the user is sent to grant
            // access instead.
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            return;
        }
        NotificationCleaner.clean(this, resultType);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the cleaner's callback, which does nothing when none is set, and then
        // closes this screen.
        NotificationCleaner.openHome(this);
        finish();
    }
}
