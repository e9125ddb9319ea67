/*
 * Tests ResultProvider, the verdict cache kept behind ResultCacheProvider's content URI, through
 * Robolectric's content resolver. setUp wires the resolver, URI and a record limit of 2 straight
 * into the fields. The tests check that each fast hash keeps one row, that failed verdicts are not
 * stored, that appName is bound to the language it was saved in, and that a sequential
 * controller's start trims old rows.
 */
package com.cyroza.engine.scan.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineResultCacheTest {
  private ResultProvider store;

  @Before
  public void setUp() {
    store = new ResultProvider();
    store.resolver = RuntimeEnvironment.getApplication().getContentResolver();
    store.uri = ResultCacheProvider.CONTENT_URI;
    // The small limit makes the trimming test's cutoff easy to trace.
    store.maxRecords = 2;
  }

  @Test
  public void oneRowPerFastHashAndFailuresNotStored() {
    store.saveResult(result("h1", Verdict.BLACK));
    // The second save for h1 replaces the first, so the query returns GREY and there is only one
    // row.
    store.saveResult(result("h1", Verdict.GREY));
    // FAILURE and TIMEOUT results are skipped, which is why times() finds just one row.
    store.saveResult(result("h2", Verdict.FAILURE));
    store.saveResult(result("h3", Verdict.TIMEOUT));

    ScanResult cached = store.queryResult(file("h1"));
    assertEquals(Verdict.GREY, cached.getVerdict());
    assertEquals("Sample", cached.getExtra("appName"));
    assertEquals("/data/app/h1.apk", cached.getPath());
    assertEquals(1, times().size());
    assertNull(store.queryResult(file("h2")));
    assertNull(store.queryResult(file("h3")));

    // Deletes the row matching the cached result's fast hash.
    store.deleteResult(cached);
    assertNull(store.queryResult(file("h1")));
  }

  @Test
  public void appNameOnlyUnderTheLanguageItWasSavedIn() {
    store.saveResult(result("h1", Verdict.WHITE));
    // Switches the locale after saving; the verdict still matches, but the stored appName does not
    // carry over.
    RuntimeEnvironment.setQualifiers("fr");
    ScanResult cached = store.queryResult(file("h1"));
    assertEquals(Verdict.WHITE, cached.getVerdict());
    assertNull(cached.getExtra("appName"));
  }

  @Test
  public void sequenceScanTrimsToNewestMaxRecords() {
    // Inserts straight through the resolver, bypassing saveResult, so the two rows with time 30
    // (both hash "h30") both exist. Sorted newest first the times are 40, 30, 30, 20, 10.
    for (long time : new long[]{40, 10, 30, 20, 30}) {
      ContentValues values = new ContentValues();
      values.put("fast_hash", "h" + time);
      values.put("modify_time", time);
      values.put("state", Verdict.WHITE.ordinal());
      store.resolver.insert(store.uri, values);
    }
    // The same CloudService, holding the store, serves as both children. Starting with an empty
    // request is enough to trim, which drops 20 and 10.
    CloudService cloud = new CloudService();
    cloud.store = store;
    // the full scan's sequence controller never starts its cloud child
    new SequentialControllerBuilder(RuntimeEnvironment.getApplication()).withPrimary(cloud).withSecondary(cloud)
        .build().start(new ScanRequest(new ArrayList<FileInfo>()), new ScanNotifier(null));
    // the row at position maxRecords (30) and its tie stay
    assertEquals("[40, 30, 30]", times().toString());
  }

  private List<Long> times() {
    List<Long> times = new ArrayList<>();
    // Ordering by modify_time DESC keeps the list stable for the string comparison.
    try (Cursor c = store.resolver.query(store.uri, null, null, null, "modify_time DESC")) {
      while (c.moveToNext()) {
        times.add(c.getLong(c.getColumnIndex("modify_time")));
      }
    }
    return times;
  }

  private static FileInfo file(String hash) {
    FileInfo file = new FileInfo();
    file.setFastHash(hash);
    return file;
  }

  /**
   * Builds a result with a path and an appName extra, so the cache tests can check both are
   * restored.
   */
  private static ScanResult result(String hash, Verdict verdict) {
    FileInfo file = file(hash);
    file.setPath("/data/app/" + hash + ".apk");
    file.putExtra("appName", "Sample");
    ScanResult result = new ScanResult(file);
    result.setVerdict(verdict);
    return result;
  }
}
