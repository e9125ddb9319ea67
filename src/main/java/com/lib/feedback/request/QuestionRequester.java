/*
 * Asks the feedback server whether a satisfaction questionnaire should be shown and, if so, posts
 * a notification that opens its link. fetchQuestion is guarded by a static flag shared by all
 * instances. It builds a query string from device and app info and queues a GET request on one
 * shared Volley queue, with a QuestionFetcher as the listener. The fetcher's callback hands the
 * result to a local callback. That callback posts the notification only while a stored preference
 * flag is still false, and then clears the guard flag.
 */
package com.lib.feedback.request;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.albeno.global.utils.SharedPrefUtils;
import com.config.prop.reader.PropReader;
import com.lib.feedback.R;
import com.lib.feedback.ResultCallback;
import com.lib.feedback.api.QuestionFetcher;
import com.lib.feedback.result.QuestionResult;
import com.lib.feedback.result.Result;

import java.util.Locale;

import org.interlaken.common.utils.AppInfo;
import org.interlaken.common.utils.DeviceInfo;
import org.interlaken.common.utils.ParamEncoder;
import org.json.JSONObject;

public final class QuestionRequester {
    /**
     * Static, so it is shared by every instance; while it is true, fetchQuestion does nothing. It
     * is reset only at the end of the local result callback.
     */
    static boolean requesting = false;
    /**
     * Created by the first instance built with a non-null Context and reused by every later
     * instance.
     */
    private static RequestQueue requestQueue;
    Context context;

    /**
     * Built once in the constructor from the three fields below, so changing those fields
     * afterwards has no effect on requests.
     */
    private RetryPolicy retryPolicy;

    public float retryBackoff = 0.5F;
    public int timeoutMs = 15000;
    /**
     * With zero retries and a 15000 ms timeout, each request gets a single attempt.
     */
    public int maxRetries = 0;
    /**
     * With a null Context, context stays null and no queue is made.
     */
    public QuestionRequester(Context cxt){
        if(cxt == null){
            return;
        }
        // Holds the application Context so the queue does not keep the caller's Context alive.
        // One queue serves every requester.
        this.context = cxt.getApplicationContext();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.context);
        }

        this.retryPolicy = new DefaultRetryPolicy(timeoutMs, maxRetries, retryBackoff);
    }

    public final void fetchQuestion() {

        if(!requesting){
            requesting = true;
            // Receives the results forwarded by the fetcher and the error results built below. It
            // clears requesting at its end, which lets the next fetchQuestion call run.
            final ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(Result obj) {

                    QuestionResult result = (QuestionResult) obj;

                    // Results built from a bare string keep errorCode at -1, so error results
                    // never reach the notification code.
                    if(result != null && result.errorCode==0){
                        if(result.shouldShowQuestionnaire){
                            // 防止后台返回频率过快,添加判断是否已报存这条消息
                            if(!SharedPrefUtils.getBoolean(context,
                                    "sp_key_is_show_question_notify", false)) {
                                // The flag is set before the notification is built, so a
                                // notification that fails is not retried on later fetches.
                                SharedPrefUtils.setBoolean(context, "sp_key_is_show_question_notify", true);
                                String appName = context.getString(R.string.string_app_name);
                                // 弹出问卷通知,点击后打开问卷链接
                                if (context != null) {
                                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (manager != null) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.url));
                                            RemoteViews views = new RemoteViews(context.getPackageName(),
                                                    R.layout.questionnaire_layout);
                                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 11111, intent,
                                                    PendingIntent.FLAG_CANCEL_CURRENT);
                                            // The decoded title is used as a format pattern with
                                            // the app name as its argument; e.g. the title "Rate
                                            // %s" with the app name "Notes" gives "Rate Notes".
                                            String summary = String.format(Locale.US, result.title, appName);
                                            views.setTextViewText(R.id.summary, summary);
                                            // Because the id 11111 is fixed, a newer questionnaire
                                            // notification replaces an older one, and
                                            // FLAG_CANCEL_CURRENT replaces the pending intent that
                                            // uses the same request code.
                                            manager.notify(11111, new NotificationCompat.Builder(context)
                                                    .setContent(views)
                                                    .setSmallIcon(R.drawable.ic_launcher)
                                                    .setTicker(summary)
                                                    .setAutoCancel(true)
                                                    .setContentIntent(pendingIntent)
                                                    .build());
                                        } catch (Exception e) {
                                            // 通知失败时忽略
                                        }
                                    }
                                }
                            }
                        }
                    }
                    requesting = false;
                }
            };

            // QuestionFetcher is passed below as both the Volley response listener and the error
            // listener; its callback only casts the result and forwards it.
            QuestionFetcher questionFetcher = new QuestionFetcher(context, new ResultCallback() {
                @Override
                public void onResult(Result obj) {
                    QuestionResult result = (QuestionResult) obj;

                    if(callback != null){
                        callback.onResult(result);
                    }
                }
            });

            // 拼接请求参数,任一参数为空则不发起请求
            Context fetcherContext = questionFetcher.context;
            // Each value is checked in turn, and the first empty one sets params to null; that
            // case is then reported as an error result instead of being sent as a request.
            String channel = DeviceInfo.getChannel(fetcherContext);
            if (!TextUtils.isEmpty(channel)) {
                channel = ParamEncoder.encode(channel);
            }
            String params;
            if (TextUtils.isEmpty(channel)) {
                params = null;
            } else {
                String clientId = DeviceInfo.getClientId(fetcherContext, null);
                if (TextUtils.isEmpty(clientId)) {
                    params = null;
                } else {
                    String packageName = fetcherContext.getPackageName();
                    String language = QuestionFetcher.getLanguage();
                    String country = QuestionFetcher.getCountry();
                    String lang;
                    if (TextUtils.isEmpty(language)) {
                        lang = null;
                    } else {
                        if (!TextUtils.isEmpty(country)) {
                            country = country.toLowerCase();
                        }
                        // Language and country are lowercased and joined; e.g. "EN" and "US" give
                        // "en_us", and an empty country leaves just "en".
                        lang = language.toLowerCase();
                        if (!TextUtils.isEmpty(country)) {
                            lang = lang + "_" + country;
                        }
                    }
                    if (TextUtils.isEmpty(lang)) {
                        params = null;
                    } else {
                        String versionCode = String.valueOf(AppInfo.getVersionCode(fetcherContext));
                        if (TextUtils.isEmpty(versionCode)) {
                            params = null;
                        } else {
                            // Produces a query of the form
                            // ?client_id=…&channel=…&vc=…&lang=…&pname=…, which is appended after
                            // the path below.
                            params = new StringBuffer().append("?").append("client_id=" + clientId).append("&")
                                    .append("channel=" + channel).append("&").append("vc=" + versionCode).append("&")
                                    .append("lang=" + lang).append("&").append("pname=" + packageName).toString();
                        }
                    }
                }
            }

            Request<JSONObject> request = null;
            // With no params, the error result is delivered synchronously through the fetcher's
            // callback, and that also clears requesting.
            if (TextUtils.isEmpty(params)) {
                if (questionFetcher.callback != null) {
                    questionFetcher.callback.onResult(new QuestionResult("param is null!!!"));
                }
            } else {
                // The base URL is read from feedback.prop, and the path and the query are appended
                // directly to it.
                String url = PropReader.getString(context, "feedback.prop", "feedback.url", null) + "/complaint.php" + params;
                request = new JsonObjectRequest(Request.Method.GET, url, questionFetcher, questionFetcher);
            }

            if (request != null) {
                // The tag lets queued question requests be cancelled together with the queue's
                // cancel-by-tag call.
                request.setTag("question");
                request.setRetryPolicy(retryPolicy);

                if (requestQueue != null) {
                    try {
                        requestQueue.add(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed add is reported as an error result, and that also clears
                        // requesting.
                        callback.onResult(new QuestionResult("Volley Error -->" + e.toString()));
                    }
                }
            }
        }
    }
}
