/*
 * Stand-in for the cloud scan verdict server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the cloud controller's JSON requests. "scan" gets the verdict its own list
 * holds for the file's md5, else for its package name, else UNKNOWN; "report" uploads are kept.
 */
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudScanServer {

    private final HttpServer server;
    // md5 or package name -> {verdict, virus name}
    private final Map<String, String[]> list = new ConcurrentHashMap<>();
    private final List<JSONObject> reported = new ArrayList<>();
    private final AtomicInteger scans = new AtomicInteger();
    private volatile long delay;

    public CloudScanServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/scan";
    }

    public void stop() {
        server.stop(0);
    }

    /** Lists an md5 or a package name with a verdict name (BLACK, WHITE, GREY) and a virus name. */
    public void put(String key, String verdict, String virusName) {
        list.put(key, new String[]{verdict, virusName});
    }

    /** Each scan answer waits this long first (to let a client time out or be stopped). */
    public void setDelay(long millis) {
        delay = millis;
    }

    public int scans() {
        return scans.get();
    }

    public synchronized List<JSONObject> reported() {
        return new ArrayList<>(reported);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = answer(new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))).toString();
        } catch (Exception e) {
            status = 400;
            answer = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        if ("report".equals(request.getString("action"))) {
            JSONArray results = request.getJSONArray("results");
            synchronized (this) {
                for (int i = 0; i < results.length(); i++) {
                    reported.add(results.getJSONObject(i));
                }
            }
            return new JSONObject().put("accepted", results.length());
        }

        scans.incrementAndGet();
        Thread.sleep(delay);
        String[] entry = list.get(request.optString("md5", ""));
        if (entry == null) {
            entry = list.get(request.optString("pkg", ""));
        }
        JSONObject answer = new JSONObject();
        if (entry == null) {
            return answer.put("verdict", "UNKNOWN").put("danger_level", 0);
        }
        answer.put("verdict", entry[0]).put("danger_level", "BLACK".equals(entry[0]) ? 1 : "GREY".equals(entry[0]) ? 2 : 0);
        return entry[1] == null ? answer : answer.put("virus_name", entry[1]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
