package com.cyroza.engine.scan.cloud;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cyroza.engine.core.AppContext;

public final class ResultProvider implements ResultStore {
  ContentResolver resolver;
  Uri uri;
  int maxRecords;

  ResultProvider() {
  }

  @Override
  public final ScanResult queryResult(FileInfo file) {
    ScanResult result = null;

    String fastHash = file.getFastHash();
    // Without a fast hash nothing can match, so the provider is not queried.
    if (TextUtils.isEmpty(fastHash)) {
      return null;
    }

    String where = "fast_hash=?";
    String args[] = new String[]{fastHash};

    Cursor cursor = resolver.query(uri, null, where, args, null);
    if (cursor == null) {
      return result;
    }

    // Only the first matching row is read; saveResult replaces earlier rows for the same hash.
    while (cursor.moveToNext()) {
      // 获取第一条记录即可
      result = new ScanResult();
      result.setPath(cursor.getString(cursor.getColumnIndex("path")));
      result.setPackageName(cursor.getString(cursor.getColumnIndex("pkg")));
      result.putExtra("md5", cursor.getString(cursor.getColumnIndex("hash")));
      result.setFastHash(cursor.getString(cursor.getColumnIndex("fast_hash")));
      result.setVirusName(cursor.getString(cursor.getColumnIndex("virus_name")));
      result.putExtra("certMd5", cursor.getString(cursor.getColumnIndex("cert_hash")));

      String configLanguage = AppContext.get().getResources().getConfiguration().locale.getLanguage();
      String language = cursor.getString(cursor.getColumnIndex("language"));

      // The cached app name is used only if it was stored under the current locale language.
      if (configLanguage != null && language != null) {
        if (configLanguage.equals(language)) {
          result.putExtra("appName",
                  cursor.getString(cursor.getColumnIndex("app_name")));
        }
      }

      result.setDangerLevel(cursor.getInt(cursor.getColumnIndex("danger_level")));
      result.putExtra("category",
              String.valueOf(cursor.getInt(cursor.getColumnIndex("category"))));
      result.putExtra("modifyTime",
              String.valueOf(cursor.getLong(cursor.getColumnIndex("modify_time"))));
      int state = cursor.getInt(cursor.getColumnIndex("state"));
      // state holds the Verdict ordinal written by saveResult, so reordering Verdict constants
      // changes how stored rows read back.
      Verdict verdict = Verdict.values()[state];
      result.setVerdict(verdict);
      break;
    }

    cursor.close();
    return result;
  }

  @Override
  public final void trimOldRecords() {
    // 取第maxRecords条（从0计）的修改时间，删除早于这个修改时间的所有项
    String order = "modify_time DESC";
    String projection[] = new String[]{"modify_time"};
    // Example: maxRecords 100 and 150 rows. Row 100 in descending order is the 101st newest; only
    // rows strictly older are removed, so it and any ties stay.
    Cursor cursor = resolver.query(uri, projection, null, null, order);
    if (cursor == null) {
      return;
    }

    if (cursor.getCount() <= maxRecords) {
      cursor.close();
      return;
    }

    // Nothing is trimmed when there is no row at position maxRecords.
    if (!cursor.moveToPosition(maxRecords)) {
      cursor.close();
      return;
    }

    long timestamp = cursor.getLong(cursor.getColumnIndex("modify_time"));

    String where = "modify_time < ?";
    String args[] = new String[]{String.valueOf(timestamp)};
    resolver.delete(uri, where, args);
    cursor.close();
  }

  @Override
  public final synchronized void saveResult(ScanResult result) {
    // TIMEOUT and FAILURE results are never stored.
    Verdict verdict = result.getVerdict();

    // 只缓存这几种状态的结果
    if (verdict != Verdict.BLACK && verdict != Verdict.WHITE && verdict != Verdict.GREY
            && verdict != Verdict.UNKNOWN && verdict != Verdict.MD5) {
      return;
    }

    String where = "fast_hash = ?";
    String args[] = new String[]{result.getFastHash()};
    // Deleting first keeps one row per fast hash; the method is synchronized so two saves of the
    // same hash don't both insert.
    resolver.delete(uri, where, args);

    ContentValues values = new ContentValues();
    values.put("path", result.getPath());
    values.put("pkg", result.getPackageName());
    values.put("hash", result.getExtra("md5"));
    values.put("fast_hash", result.getFastHash());
    values.put("virus_name", result.getVirusName());
    values.put("danger_level", result.getDangerLevel());
    values.put("app_name", result.getExtra("appName"));
    values.put("cert_hash", result.getExtra("certMd5"));
    // The language is stored so queryResult can drop app names saved under another locale.
    values.put("language", AppContext.get().getResources().getConfiguration().locale.getLanguage());
    values.put("category", result.getIntExtra("category"));
    // modify_time is the save time, not the file's; trimOldRecords orders by it.
    values.put("modify_time", System.currentTimeMillis());
    values.put("state", result.getVerdict().ordinal());
    resolver.insert(uri, values);
  }

  @Override
  public final void deleteResult(ScanResult result) {
    String where = "fast_hash = ?";
    String args[] = new String[]{result.getFastHash()};
    resolver.delete(uri, where, args);
  }
}
