/*
 * Runs CloudScanManager against a local stub cloud server under Robolectric. setUp points
 * cloud.url at the stub and writes an infected sample and a clean sample. It registers each
 * sample's MD5 verdict on the stub, copies the encrypted scan_config.dat asset into the files dir
 * and loads it. Each test then drives one controller id ("cloud", "local", "sequence" or "merge")
 * through startScan, scanFile, submitReport or loadConfig. Asynchronous scans report to a Recorder
 * that the tests feed by idling the main looper. The stub's scan count and report list show which
 * paths actually reached the cloud.
 */
package com.cyroza.engine.scan.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cyroza.engine.util.crypto.ConfigDecryptor;
import com.cyroza.engine.util.crypto.HashUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.cloud.CloudScanServer;

@RunWith(RobolectricTestRunner.class)
public class EngineCloudScanTest {
  /**
   * Built in the constructor, so JUnit's new instance per test method gives each test its own
   * stub; tearDown stops it.
   */
  private final CloudScanServer server;
  private Context context;
  private File virus;
  private File clean;
  private CloudScanManager manager;

  public EngineCloudScanTest() throws Exception {
    server = new CloudScanServer();
  }

  @Before
  public void setUp() throws Exception {
    context = RuntimeEnvironment.getApplication();
    File dir = context.getFilesDir();
    // Makes the manager send cloud requests to the stub's address instead of a real service.
    write(new File(dir, "props/cloud_scan.prop"), "cloud.url=" + server.url() + "\n");
    // The expected names below show the local engine reports this content as Test.Sample.Local,
    // while the stub reports it as Test.Sample.Cloud.
    virus = write(new File(dir, "virus.apk"), "cyroza-local-sample-infected\n");
    clean = write(new File(dir, "clean.apk"), "clean file\n");
    // The stub keys verdicts by the MD5 of the file contents; the clean sample gets WHITE with no
    // virus name.
    server.put(HashUtil.md5(virus), "BLACK", "Test.Sample.Cloud");
    server.put(HashUtil.md5(clean), "WHITE", null);

    File config = new File(dir, "scan_config.dat");
    try (InputStream in = context.getAssets().open("scan_config.dat")) {
      Files.copy(in, config.toPath());
    }
    manager = new CloudScanManager(context, config.getPath());
    // Adds an appName extra to every file the manager passes to onFile; onParams ignores its map.
    manager.setListener(new FileListener() {
      public void onParams(Map<String, String> params) {
      }

      public void onFile(FileInfo file) {
        file.putExtra("appName", "Sample");
      }
    });
    // A config that exists loads and returns true; a path with no file returns false rather than
    // throwing.
    assertTrue(manager.loadConfig());
    assertFalse(new CloudScanManager(context, new File(dir, "none").getPath()).loadConfig());
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void eachConfigKindScansFilesToCallbackOnMainLooper() {
    // Each row holds the config id, the expected virus name for the infected sample and the
    // expected verdict for the clean one. The local engine leaves the clean file UNKNOWN. Sequence
    // and merge keep the local virus name but take WHITE for the clean file from the cloud.
    String[][] expected = {
        {"cloud", "Test.Sample.Cloud", "WHITE"}, {"local", "Test.Sample.Local", "UNKNOWN"},
        {"sequence", "Test.Sample.Local", "WHITE"}, {"merge", "Test.Sample.Local", "WHITE"}};
    for (String[] e : expected) {
      Recorder recorder = new Recorder();
      // 0 means the scan was accepted; the results then arrive asynchronously.
      assertEquals(0, manager.startScan(e[0], request(virus, clean), recorder));
      recorder.await();
      // onProgress, onFileStart and onFileResult record nothing in events, so a normal run lists
      // only start then complete.
      assertEquals(e[0], Arrays.asList("start", "complete"), recorder.events);
      assertEquals(e[0], 100, recorder.progress);
      // offMain collects over every callback, so one call off the main looper fails this check.
      assertFalse(recorder.offMain);
      assertEquals(e[0], Verdict.BLACK, recorder.results.get(virus.getPath()).getVerdict());
      assertEquals(e[0], e[1], recorder.results.get(virus.getPath()).getVirusName());
      assertEquals(e[0], e[2], recorder.results.get(clean.getPath()).getVerdict().name());
    }
  }

  @Test
  public void busyUnknownIdAndStopAll() {
    // Slows the stub so the first scan is still running while the following calls are made.
    server.setDelay(800);
    Recorder recorder = new Recorder();
    assertEquals(0, manager.startScan("sequence", request(clean, virus), recorder));
    // A second scan while one runs returns -1.
    assertEquals(-1, manager.startScan("sequence", request(clean), new Recorder()));
    // An unknown config id returns -5, even while another scan is busy.
    assertEquals(-5, manager.startScan("none", request(clean), new Recorder()));
    // stopAll returns 0 when it stops a running scan, and the recorder then sees stop instead of
    // complete; with nothing left to stop it returns -1.
    assertEquals(0, manager.stopAll());
    recorder.await();
    assertEquals(Arrays.asList("start", "stop"), recorder.events);
    assertEquals(-1, manager.stopAll());
  }

  @Test
  public void scanFileResolvesPackageAndCachesCloudVerdicts() {
    // Installs a package whose sourceDir is the infected sample, so a FileInfo holding only a
    // package name resolves to that file's path.
    PackageInfo info = new PackageInfo();
    info.packageName = "com.sample.app";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    info.applicationInfo.sourceDir = virus.getPath();
    shadowOf(context.getPackageManager()).installPackage(info);

    FileInfo file = new FileInfo();
    file.setPackageName("com.sample.app");
    ScanResult result = manager.scanFile("local", file);
    assertEquals(virus.getPath(), result.getPath());
    assertEquals(Verdict.BLACK, result.getVerdict());
    FileInfo missing = new FileInfo();
    missing.setPackageName("com.not.installed");
    // A package that isn't installed cannot be resolved, and scanFile returns null.
    assertNull(manager.scanFile("local", missing));

    // The second cloud scan of the same file comes from the cache, so the stub counts only one
    // request. The local scans above never reach it.
    assertEquals(Verdict.BLACK, manager.scanFile("cloud", file(virus)).getVerdict());
    assertEquals(Verdict.BLACK, manager.scanFile("cloud", file(virus)).getVerdict());
    assertEquals(1, server.scans());
  }

  @Test
  public void disabledPolicyUsesLocalChildAndReportGoesToCloud() throws Exception {
    // The local child leaves the clean file UNKNOWN, so WHITE here comes from the one cloud
    // request.
    assertEquals(Verdict.WHITE, manager.scanFile("sequence", file(clean)).getVerdict());
    List<ScanResult> reported = new ArrayList<>();
    // Returns true when results are waiting to be reported; the callback runs on another thread,
    // so the loop polls for up to 5 s.
    assertTrue(manager.submitReport(reported::add));
    for (long end = System.currentTimeMillis() + 5000; reported.isEmpty() && System.currentTimeMillis() < end; ) {
      Thread.sleep(20);
    }
    assertEquals(1, reported.size());
    assertEquals("WHITE", server.reported().get(0).getString("verdict"));
    // After one report nothing is pending, so a second submit returns false.
    assertFalse(manager.submitReport(reported::add));

    // With cloud scanning off, sequence and merge fall back to the local child (UNKNOWN), and the
    // stub's count stays at 1.
    manager.setEnabled(false);
    assertEquals(Verdict.UNKNOWN, manager.scanFile("sequence", file(clean)).getVerdict());
    assertEquals(Verdict.UNKNOWN, manager.scanFile("merge", file(clean)).getVerdict());
    assertEquals(1, server.scans());
  }

  @Test
  public void reloadedConfigReplacesCachedControllers() throws Exception {
    // Scanning once builds and caches the "local" controller before the config is swapped.
    assertEquals(Verdict.BLACK, manager.scanFile("local", file(virus)).getVerdict());
    File config = new File(context.getFilesDir(), "scan_config.dat");
    String xml;
    // Decrypts the current config to its XML text so one id can be renamed.
    try (InputStream in = new ConfigDecryptor().decrypt(new FileInputStream(config))) {
      xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // Re-encrypts with the key ConfigDecryptor holds. The output is the IV bytes followed by the
    // ciphertext, and loadConfig below shows the decryptor reads that layout.
    byte[] key = ReflectionHelpers.getStaticField(ConfigDecryptor.class, "KEY");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
    try (FileOutputStream out = new FileOutputStream(config)) {
      out.write(new byte[16]);
      // Renaming the local element's id to "gone" leaves no controller with id "local".
      out.write(cipher.doFinal(xml.replace("<local id=\"local\"", "<local id=\"gone\"")
          .getBytes(StandardCharsets.UTF_8)));
    }
    assertTrue(manager.loadConfig());
    // The reload drops the cached controller instead of reusing it, so the old id now yields null.
    assertNull(manager.scanFile("local", file(virus)));
  }

  /**
   * Wraps each file as a FileInfo carrying only its path.
   */
  private static ScanRequest request(File... files) {
    List<FileInfo> list = new ArrayList<>();
    for (File f : files) {
      list.add(file(f));
    }
    return new ScanRequest(list);
  }

  private static FileInfo file(File f) {
    FileInfo info = new FileInfo();
    info.setPath(f.getPath());
    return info;
  }

  /**
   * Creates missing parent directories such as props/ and overwrites any existing file.
   */
  private static File write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(text.getBytes(StandardCharsets.UTF_8));
    }
    return file;
  }

  /**
   * Records lifecycle events in order, keeps the last progress value and stores each file result
   * by path.
   */
  static class Recorder extends ScanCallback {
    final List<String> events = new ArrayList<>();
    final Map<String, ScanResult> results = new HashMap<>();
    int progress;
    boolean offMain;

    private void on(String event) {
      // The |= keeps the flag set once any callback runs off the main looper.
      offMain |= Looper.myLooper() != Looper.getMainLooper();
      // Per-file callbacks pass null, so they take part in the looper check without adding to
      // events.
      if (event != null) {
        events.add(event);
      }
    }

    /**
     * Callbacks are posted to the main looper, so they run only when it is idled. This loops until
     * stop or complete is seen, or gives up after 10 s.
     */
    void await() {
      long end = System.currentTimeMillis() + 10000;
      while (!events.contains("stop") && !events.contains("complete")
          && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle();
      }
    }

    public void onStart() {
      on("start");
    }

    public void onProgress(int percent) {
      on(null);
      progress = percent;
    }

    public void onFileStart(FileInfo file) {
      on(null);
    }

    public void onFileResult(ScanResult result) {
      on(null);
      results.put(result.getPath(), result);
    }

    public void onPause() {
      on("pause");
    }

    public void onStop() {
      on("stop");
    }

    public void onComplete() {
      on("complete");
    }
  }
}
