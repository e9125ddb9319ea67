/*
 * scan checks the result store, and only on a miss asks the FileListener for extras, posts a scan
 * request and caches the answer. Verdicts other than FAILURE and TIMEOUT wait in pending until
 * submitReport uploads them on a background thread and hands each to a ResultListener. start and
 * trim prune the store before a run, and handleFile drops a file's cached result.
 */
package com.cyroza.engine.scan.cloud;

import android.text.TextUtils;

import com.cyroza.engine.scan.config.CloudEngineConfig;
import com.cyroza.engine.util.AvlLog;
import com.cyroza.engine.util.IoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 云引擎控制器：先查本地结果缓存，未命中再向云端查询文件的结论并缓存。
 * 请求为 JSON：action=scan 时带 md5、pkg、fast_hash、params、extra，
 * 回答 verdict（Verdict 名称）、virus_name、danger_level。
 */
public final class CloudService extends ScanController {
  CloudEngineConfig config;
  String url;
  Map<String, String> extraOptions;
  FileListener fileListener;
  ResultStore store;
  // 云端给出结论、尚未上报的结果
  private final List<ScanResult> pending = new ArrayList<>();

  @Override
  public final void start(ScanRequest request, ScanListener listener) {
    store.trimOldRecords();
    super.start(request, listener);
  }

  /**
   * 合并、顺序控制器不启动子控制器：它们开始扫描时在此清理云子控制器的结果缓存
   */
  static void trim(ScanController... children) {
    for (ScanController child : children) {
      if (child instanceof CloudService) {
        ((CloudService) child).store.trimOldRecords();
      }
    }
  }

  @Override
  public final ScanResult scan(FileInfo file) {
    // The shared busy count rises for the whole call and drops in finally, even when the query
    // throws.
    busy.incrementAndGet();
    try {
      // A cached hit skips the network and is not queued for upload again.
      ScanResult result = store.queryResult(file);
      if (result == null) {
        fileListener.onFile(file);
        result = query(file);
        // 没有快速哈希的结果无法按哈希缓存
        if (!TextUtils.isEmpty(result.getFastHash())) {
          store.saveResult(result);
        }
        // Failed and timed-out results are left out of the upload queue.
        if (result.getVerdict() != Verdict.FAILURE && result.getVerdict() != Verdict.TIMEOUT) {
          synchronized (pending) {
            pending.add(result);
          }
        }
      }
      return report(result);
    } finally {
      busy.decrementAndGet();
    }
  }

  private ScanResult query(FileInfo file) {
    ScanResult result = new ScanResult(file);
    // Elapsed time is set on every path, so failures also carry a response time.
    long t = System.currentTimeMillis();
    try {
      // With org.json, a null md5, pkg or fast hash leaves that key out of the request.
      JSONObject answer = post(new JSONObject()
              .put("action", "scan")
              .put("md5", file.getMd5())
              .put("pkg", file.getPackageName())
              .put("fast_hash", file.getFastHash())
              .put("params", new JSONObject(config.getParams()))
              .put("extra", new JSONObject(extraOptions)));
      // An unknown verdict name makes valueOf throw IllegalArgumentException and a missing verdict
      // key throws JSONException; both end as FAILURE.
      result.setVerdict(Verdict.valueOf(answer.getString("verdict")));
      result.setVirusName(answer.optString("virus_name", null));
      result.setDangerLevel(answer.optInt("danger_level"));
    } catch (SocketTimeoutException e) {
      result.setVerdict(Verdict.TIMEOUT);
    } catch (IOException | JSONException | IllegalArgumentException e) {
      AvlLog.log("cloud query fail " + e);
      result.setVerdict(Verdict.FAILURE);
    }
    result.setResponseTime(System.currentTimeMillis() - t);
    return result;
  }

  /**
   * 在后台把尚未上报的云端结果提交给云端（action=report），成功后逐个交给 report；
   * 没有可上报的结果时返回 false。提交失败的结果留待下次。
   */
  final boolean submitReport(final ResultListener report) {
    final List<ScanResult> results;
    synchronized (pending) {
      if (pending.isEmpty()) {
        return false;
      }
      // Copying and clearing under the lock hands each pending result to exactly one upload, while
      // scans keep adding new ones.
      results = new ArrayList<>(pending);
      pending.clear();
    }

    new Thread("cloud-report") {
      @Override
      public void run() {
        try {
          JSONArray items = new JSONArray();
          for (ScanResult result : results) {
            items.put(new JSONObject()
                    .put("md5", result.getExtra("md5"))
                    .put("pkg", result.getPackageName())
                    .put("verdict", result.getVerdict().name())
                    .put("virus_name", result.getVirusName()));
          }
          post(new JSONObject().put("action", "report").put("results", items));
          for (ScanResult result : results) {
            report.onResult(result);
          }
        } catch (IOException | JSONException e) {
          AvlLog.log("cloud report fail " + e);
          synchronized (pending) {
            // Re-queued results are sent again by the next submitReport.
            pending.addAll(results);
          }
        }
      }
    }.start();
    // True only means the upload thread was started; success and the listener calls come later on
    // that thread.
    return true;
  }

  private JSONObject post(JSONObject body) throws IOException, JSONException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      // One config timeout bounds both connecting and each read.
      connection.setConnectTimeout(config.getTimeout());
      connection.setReadTimeout(config.getTimeout());
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      OutputStream out = connection.getOutputStream();
      out.write(body.toString().getBytes("UTF-8"));
      out.close();

      int code = connection.getResponseCode();
      // Any status but 200, including other 2xx codes, becomes an IOException such as "http 500".
      if (code != HttpURLConnection.HTTP_OK) {
        throw new IOException("http " + code);
      }
      InputStream in = connection.getInputStream();
      try {
        return new JSONObject(IoUtils.readString(in));
      } finally {
        IoUtils.closeQuietly(in);
      }
    } finally {
      connection.disconnect();
    }
  }

  @Override
  public final String getName() {
    return "cloud";
  }

  @Override
  public final void handleFile(FileInfo info) {
    // So the next scan of this file queries the cloud again.
    store.deleteResult(new ScanResult(info));
  }
}
