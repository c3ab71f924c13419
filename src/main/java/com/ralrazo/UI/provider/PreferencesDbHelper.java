/*
 * Singleton SQLiteOpenHelper for a key/value table in preferences.db. Only the application context
 * is kept, so the static instance holds no Activity.
 */
package com.ralrazo.UI.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 共享设置库：表 preferences(_id, key, value)。
 */
public class PreferencesDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "preferences.db";
	private static final int DB_VERSION = 1;

	private static PreferencesDbHelper instance;

	public static synchronized PreferencesDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PreferencesDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	private PreferencesDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because key is UNIQUE, a plain insert of a key that already exists fails, so changing an
		// existing key needs an update.
		db.execSQL("CREATE TABLE preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
