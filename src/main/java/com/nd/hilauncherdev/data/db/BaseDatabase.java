/*
 * Opens an SQLite database with the default cursor factory and routes create and upgrade callbacks
 * to onDataBaseCreate, which subclasses must supply, and onDataBaseUpgrade.
 */
package com.nd.hilauncherdev.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基类：建库与升级交给子类
 */
public abstract class BaseDatabase extends SQLiteOpenHelper {

    public BaseDatabase(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onDataBaseCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onDataBaseUpgrade(db, oldVersion, newVersion);
    }

    public abstract void onDataBaseCreate(SQLiteDatabase db);

    /**
     * Empty by default, so an upgrade changes only the version number.
     */
    public void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
