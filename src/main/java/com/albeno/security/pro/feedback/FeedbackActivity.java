package com.albeno.security.pro.feedback;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.albeno.security.pro.R;
import com.lib.feedback.FeedbackManager;
import com.lib.feedback.ResultCallback;
import com.lib.feedback.result.PullResult;
import com.lib.feedback.result.PushResult;
import com.lib.feedback.result.ReplyMsg;

/**
 * 意见反馈: sends the typed text to the feedback server and lists the thread pulled back from it
 * (the user's messages and the replies).
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    private static final int NOTIFICATION_ID = 2201;

    private FeedbackManager manager;
    private EditText inputView;
    private ArrayAdapter<String> replies;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * After a feedback was sent, pulls the replies every check interval during the check stage
     * (both given by the server) and posts a notification when a new reply came.
     */
    public static void showIfNeeded(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("feedbackinfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (sp.getInt("fb_id", 0) == 0
                || now - sp.getLong("fb_send_time", 0) > sp.getInt("fb_ck_stage", 0) * 1000L
                || now - sp.getLong("fb_last_check", 0) < sp.getInt("fb_ck_interval", 0) * 1000L) {
            return;
        }
        sp.edit().putLong("fb_last_check", now).apply();
        final FeedbackManager checker = FeedbackSettings.newManager(context);
        checker.pullFeedback(new ResultCallback<PullResult>() {
            @Override
            public void onResult(PullResult result) {
                checker.requestQueue.stop();
                if (!result.hasNewReply) {
                    return;
                }
                Intent intent = new Intent(context, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.feedback_new_reply))
                        .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .setAutoCancel(true)
                        .build();
                ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        inputView = (EditText) findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(this);
        replies = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.feedback_list)).setAdapter(replies);
        manager = FeedbackSettings.newManager(this);
        pull();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.requestQueue.stop();
    }

    @Override
    public void onClick(View v) {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        v.setEnabled(false);
        final View sendButton = v;
        manager.pushFeedback(text, new ResultCallback<PushResult>() {
            @Override
            public void onResult(PushResult result) {
                sendButton.setEnabled(true);
                if (result.isSuccess()) {
                    inputView.setText(null);
                    pull();
                }
                Toast.makeText(getApplicationContext(), result.isSuccess() ? R.string.feedback_sent
                        : R.string.feedback_send_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void pull() {
        manager.pullFeedback(new ResultCallback<PullResult>() {
            @Override
            public void onResult(PullResult result) {
                if (isFinishing() || !result.isSuccess()) {
                    return;
                }
                replies.clear();
                for (ReplyMsg msg : result.replyList) {
                    replies.add(getString(msg.type == 0 ? R.string.feedback_msg_user : R.string.feedback_msg_support,
                            msg.message));
                }
            }
        });
    }
}
