/*
 * Sets up the local SQLite store named by DB_NAME, with a single SubscribeUser table of user and
 * video columns. getInstance hands out one shared instance per process.
 */
package com.dalneno.corelib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hilauncherdev.data.db.BaseDatabase;

public class VideoPagerDatabase extends BaseDatabase {

	public static final String DB_NAME = "viewpager.db";
	
	private static final int VERSION = 2;//当前数据库版本,升级的时候修改
	
	/**
	 * Shared instance, created lazily under the class lock in getInstance.
	 */
	private static VideoPagerDatabase mConfigDataBase;
	
	public VideoPagerDatabase(Context context) {
		super(context, DB_NAME, VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls create just one instance. The application
	 * context is kept, so a short-lived Activity passed in is not held by the singleton.
	 */
	public synchronized static VideoPagerDatabase getInstance(Context context) {
		if (mConfigDataBase == null) {
			mConfigDataBase = new VideoPagerDatabase(context.getApplicationContext());
		}
		return mConfigDataBase;
	}

	@Override
	public void onDataBaseCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS 'SubscribeUser' (" 
				+ "'_id' INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'user_id' varchar(100), "
				+ "'video_id' varchar(100), "
				+ "'video_length' INTEGER, "
				+ "'user_name' varchar(100), "
				+ "'user_icon' varchar(512), " 
				+ "'user_video_count' INTEGER, " 
				+ "'video_thumb' varchar(512), " 
				+ "'video_url' varchar(512), "
				+ "'video_identifier' varchar(256), "
				+ "'video_md5' varchar(256), " 
				+ "'video_title' varchar(256), "
				+ "'subscribe_time' INTEGER, "
				+ "'type' INTEGER "
				+ ")";
		db.execSQL(sql);
	}

	@Override
	public void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
