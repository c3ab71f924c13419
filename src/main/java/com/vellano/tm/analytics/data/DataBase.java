/*
 * Wraps one SQLiteOpenHelper over a single database file that holds the events, events_cpc and
 * events_app_recommend tables. It is used as a lazily created singleton shared by the whole
 * process. Each execSQL, update or query call first fetches a writable or readable handle into
 * mDb. Every exception is caught, so callers get false, -1 or null instead of a thrown error.
 */
package com.vellano.tm.analytics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQL数据库操作封装
 */
public class DataBase {

  /**
   * Built on the first getInstance call and holds the application context, so the singleton does
   * not keep an activity alive.
   */
  private static DataBase mDataBase;

  private DBHelper helper;

  private SQLiteDatabase mDb;

  private Context context;

  /* 版本号 */
  private static final int DB_VERSION = 1;
  /**
   * onUpgrade is empty, so raising DB_VERSION leaves existing tables untouched.
   */
  private static final String DB_NAME = "trafficmonestats_v4.db";

  private DataBase(Context context) {
    this.context = context;
    helper = new DBHelper(this.context, DB_NAME, DB_VERSION);
  }

  public static DataBase getInstance(Context context) {
    if (mDataBase == null) {
      mDataBase = new DataBase(context.getApplicationContext());
    }
    return mDataBase;
  }

  /**
   * create table event sql
   */
  public void onDataBaseCreate(SQLiteDatabase db) {

    // Columns default to -1 or 0, so a row inserted with only some columns set keeps these values
    // in the others. IF NOT EXISTS makes a repeated call harmless.
    db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY,pageId INTEGER,posId INTEGER NOT NULL DEFAULT -1,resId INTEGER NOT NULL DEFAULT 0,sourceId INTEGER NOT NULL DEFAULT 0,netMode INTEGER NOT NULL DEFAULT -1,startShowTime INTEGER NOT NULL DEFAULT -1,endShowTime INTEGER NOT NULL DEFAULT -1,type INTEGER NOT NULL DEFAULT 0,resType INTEGER NOT NULL DEFAULT -1,sessionId INTEGER NOT NULL DEFAULT -1);");

    db.execSQL("CREATE TABLE IF NOT EXISTS events_cpc (_id INTEGER PRIMARY KEY,posId INTEGER NOT NULL DEFAULT -1,resId INTEGER NOT NULL DEFAULT 0,sourceId INTEGER NOT NULL DEFAULT 0,netMode INTEGER NOT NULL DEFAULT -1,resType INTEGER NOT NULL DEFAULT -1);");

    db.execSQL("CREATE TABLE IF NOT EXISTS events_app_recommend (_id INTEGER PRIMARY KEY,sp INTEGER NOT NULL DEFAULT 0,type INTEGER NOT NULL DEFAULT 0,sourceId INTEGER NOT NULL DEFAULT 0,pkgName varchar(150) NOT NULL,optTime varchar(150) NOT NULL);");
  }

  private void getReadableDatabaseSure() {
    mDb = helper.getReadableDatabase();
  }

  private void makesureWriteable() {
    mDb = helper.getWritableDatabase();
  }

  private class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, int version) {
      super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // Runs only when the database file does not exist yet, so schema changes here never reach
      // databases already created on a device.
      onDataBaseCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

  /**
   * 执行sql语句
   * 
   * @return 是否执行成功
   */
  public boolean execSQL(String sql) {
    boolean ret = false;
    try {
      // The handle is fetched on every call. SQLiteOpenHelper keeps the database open after the
      // first call, and that first call creates the tables.
      makesureWriteable();
      mDb.execSQL(sql);
      ret = true;
    } catch (Exception e) {
      ret = false;
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Returns null if the query fails; the caller owns the returned cursor and must close it.
   */
  public Cursor query(String sql) {
    Cursor cursor = null;
    try {
      getReadableDatabaseSure();
      cursor = mDb.rawQuery(sql, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cursor;
  }

  public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
    int updateNum = -1;
    try {
      makesureWriteable();
      // Returns the number of changed rows, which is 0 when nothing matched. The -1 left after an
      // exception is treated by TMAnalytics like no match, so it inserts a new row.
      updateNum = mDb.update(table, values, selection, selectionArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return updateNum;
  }
}
