/*
 * Exposes one SQLite table of scan results through a ContentProvider. onCreate only prepares the
 * open helper, and the database file and table are created on the first read or write. Every
 * query, insert, update and delete goes to that same table, whatever URI is passed.
 */
package com.cyroza.engine.scan.cloud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.cyroza.engine.core.AppContext;

/**
 * ResultProvider 背后的扫描结果缓存表
 */
public final class ResultCacheProvider extends ContentProvider {
  static final Uri CONTENT_URI = Uri.parse("content://com.albeno.security.pro.cloudscan/result");
  private static final String TABLE = "scan_result";

  private SQLiteOpenHelper helper;

  @Override
  public boolean onCreate() {
    AppContext.init(getContext().getApplicationContext());
    // At version 1 with no upgrade steps, the helper's onCreate runs only when the database file
    // does not exist yet.
    helper = new SQLiteOpenHelper(getContext(), "cloud_scan.db", null, 1) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " path TEXT, pkg TEXT, hash TEXT, fast_hash TEXT, virus_name TEXT,"
                + " danger_level INTEGER, app_name TEXT, cert_hash TEXT, language TEXT,"
                + " category INTEGER, modify_time INTEGER, state INTEGER)");
        // Indexes fast_hash so that selections on that column avoid a full table scan.
        db.execSQL("CREATE INDEX idx_fast_hash ON " + TABLE + " (fast_hash)");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                      String sortOrder) {
    // The URI is ignored; projection, selection and sort order go straight to SQLite.
    return helper.getReadableDatabase()
            .query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // SQLiteDatabase.insert returns -1 when the insert fails, and that -1 is appended to the URI
    // like any row id.
    return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, values));
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
  }

  @Override
  public String getType(Uri uri) {
    // No MIME type is reported for any URI.
    return null;
  }
}
