package com.lib.feedback.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.lib.feedback.api.QuestionFetcher;

import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionRequesterTest {

    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        QuestionRequester.requesting = false;
    }

    /** Fetches, takes the queued request off the network and hands back its QuestionFetcher. */
    private static QuestionFetcher fetch(QuestionRequester requester) throws Exception {
        requester.fetchQuestion();
        Field queueField = QuestionRequester.class.getDeclaredField("requestQueue");
        queueField.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queueField.get(requester));
        Request<?> request = (Request<?>) requests.iterator().next();
        request.cancel();
        Field listener = com.android.volley.toolbox.JsonRequest.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        assertTrue(request.getUrl().contains("channel=local&vc="));
        return (QuestionFetcher) listener.get(request);
    }

    private static JSONObject answer(int errorCode, String url, String title) throws Exception {
        return new JSONObject().put("error_code", errorCode).put("data", new JSONObject().put("url", url)
                .put("title", Base64.encodeToString(title.getBytes("UTF-8"), Base64.NO_WRAP)));
    }

    @Test
    public void answerNotifiesOnceWithTheDecodedTitleAndUrl() throws Exception {
        QuestionRequester requester = new QuestionRequester(context);
        fetch(requester).onResponse(answer(0, "https://survey.example/q1", "Rate %s"));
        assertFalse(QuestionRequester.requesting);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification n = shadowOf(notifications).getNotification(11111);
        assertEquals("Rate Security Pro", n.tickerText.toString());
        assertEquals("https://survey.example/q1", shadowOf(n.contentIntent).getSavedIntent().getDataString());

        notifications.cancelAll();
        fetch(requester).onResponse(answer(0, "https://survey.example/q2", "Again %s"));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void errorsAndMissingParametersClearTheFlagWithoutNotifying() throws Exception {
        QuestionRequester requester = new QuestionRequester(context);
        fetch(requester).onResponse(answer(1, "https://survey.example/q1", "Rate %s"));
        assertFalse(QuestionRequester.requesting);
        QuestionFetcher fetcher = fetch(requester);
        assertTrue(QuestionRequester.requesting);
        fetcher.onErrorResponse(new com.android.volley.VolleyError("timeout"));
        assertFalse(QuestionRequester.requesting);

        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("channel");
        requester.fetchQuestion();
        assertFalse(QuestionRequester.requesting);
        assertNull(shadowOf(notifications).getNotification(11111));
    }
}
