/*
 * Stand-in for the feedback server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * keeps the feedback pushed to it, per feedback id, and answers pulls with what it holds, in the
 * format that PushResult and PullResult parse. reply() adds a support reply, as the real desk would.
 * GET /complaint.php answers, as QuestionResult parses, with the questionnaire that question() put
 * for the request's lang and pname, its title Base64 encoded; with none it answers an error code.
 */
package stubs.feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedbackServer {

    /** One message of a feedback thread: type 0 from the user, 1 from support. */
    public static final class Message {
        public final int type;
        public final String text;
        public final int time;

        Message(int type, String text, int time) {
            this.type = type;
            this.text = text;
            this.time = time;
        }
    }

    private final String secret;
    private final HttpServer server;
    private final Map<Integer, List<Message>> threads = new LinkedHashMap<>();
    private final Map<String, String[]> questions = new LinkedHashMap<>();
    private int clock = 1000;
    private int logId;

    public FeedbackServer(String secret) throws Exception {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Message> thread(int feedbackId) {
        return new ArrayList<>(threads.getOrDefault(feedbackId, new ArrayList<>()));
    }

    public synchronized void reply(int feedbackId, String text) {
        threads.get(feedbackId).add(new Message(1, text, ++clock));
    }

    /** Puts the questionnaire (url, title) for the app pname in the language lang, e.g. "en_us". */
    public synchronized void question(String lang, String pname, String url, String title) {
        questions.put(lang + " " + pname, new String[]{url, title});
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String answer;
        try {
            answer = (exchange.getRequestURI().getPath().equals("/complaint.php")
                    ? question(exchange.getRequestURI().getRawQuery())
                    : answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))).toString();
        } catch (Exception e) {
            answer = "{\"error_code\":\"1001\",\"error_msg\":\"bad request\",\"log_id\":\"" + (++logId) + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        JSONObject response = new JSONObject().put("log_id", String.valueOf(++logId));
        String sign = md5(request.getString("app_id") + request.getLong("time") + secret);
        if (!sign.equals(request.getString("sign"))) {
            return response.put("error_code", "1002").put("error_msg", "bad sign");
        }
        int id = request.optInt("feedback_id", 0);
        JSONObject data = new JSONObject().put("interval_time", 3600).put("stage_time", 86400);
        if (request.has("c")) {
            if (!threads.containsKey(id)) {
                id = threads.size() + 1;
                threads.put(id, new ArrayList<>());
            }
            String text = new String(Base64.getDecoder().decode(request.getString("c")), StandardCharsets.UTF_8);
            threads.get(id).add(new Message(0, text, ++clock));
            return response.put("error_code", "0").put("error_msg", "").put("data", data.put("feedback_id", id));
        }
        List<Message> thread = threads.get(id);
        if (thread == null) {
            return response.put("error_code", "1003").put("error_msg", "no feedback");
        }
        JSONArray replies = new JSONArray();
        for (Message m : thread) {
            String c = Base64.getEncoder().encodeToString(m.text.getBytes(StandardCharsets.UTF_8));
            replies.put(new JSONObject().put("type", m.type).put("c", URLEncoder.encode(c, "UTF-8")));
        }
        data.put("feedback_id", id).put("reply_time", thread.get(thread.size() - 1).time).put("reply_info", replies);
        return response.put("error_code", "0").put("error_msg", "").put("data", data);
    }

    private synchronized JSONObject question(String query) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        JSONObject response = new JSONObject().put("log_id", String.valueOf(++logId));
        String[] q = questions.get(params.get("lang") + " " + params.get("pname"));
        if (q == null) {
            return response.put("error_code", "1004").put("error_msg", "no questionnaire");
        }
        String title = Base64.getEncoder().encodeToString(q[1].getBytes(StandardCharsets.UTF_8));
        return response.put("error_code", "0").put("error_msg", "")
                .put("data", new JSONObject().put("url", q[0]).put("title", title));
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
