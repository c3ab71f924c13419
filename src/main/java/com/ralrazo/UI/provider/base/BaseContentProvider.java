/*
 * Generic ContentProvider over SQLite. Each operation first asks the subclass's buildQuery to map
 * the Uri and selection to a table and where clause, then runs it on the subclass's database
 * helper. Writes notify observers of the Uri only when shouldNotifyChange allows it, while query
 * cursors always watch the Uri.
 */
package com.ralrazo.UI.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 以 SQLite 表为后台的 ContentProvider：子类给出数据库和 Uri 到表/条件的对应（buildQuery），增删改查在这里做。
 */
public abstract class BaseContentProvider extends ContentProvider {

	/**
	 * table is the write target, tableJoinExp is the FROM expression used for reads, selection is
	 * the where clause for reads, updates and deletes, and orderBy is the default sort.
	 */
	public static class QueryParams {
		public String table;
		public String idColumn;
		public String tableJoinExp;
		public String orderBy;
		public String selection;
	}

	protected abstract SQLiteOpenHelper getDatabaseHelper();

	protected abstract boolean shouldNotifyChange();

	protected abstract QueryParams buildQuery(Uri uri, String selection, String[] selectionArgs);

	@Override
	public boolean onCreate() {
		return true;
	}

	private void notifyChange(Uri uri) {
		if (shouldNotifyChange()) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		QueryParams params = buildQuery(uri, selection, selectionArgs);
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
		// Reads use tableJoinExp, so a subclass can join tables for queries while writes go to
		// table alone. The caller's sortOrder takes precedence over params.orderBy, and the
		// caller's selectionArgs must match the placeholders in params.selection.
		Cursor cursor = db.query(params.tableJoinExp, projection, params.selection, selectionArgs, null, null,
				sortOrder == null ? params.orderBy : sortOrder);
		// Lets the cursor reload when a change is notified for this Uri.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		QueryParams params = buildQuery(uri, null, null);
		// insertOrThrow raises an exception on a constraint failure instead of returning -1, so
		// the returned Uri always carries a real row id.
		long id = getDatabaseHelper().getWritableDatabase().insertOrThrow(params.table, null, values);
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		QueryParams params = buildQuery(uri, null, null);
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		int count = 0;
		// All rows go in one transaction. If any insert throws, ending the transaction without
		// setTransactionSuccessful rolls back every row, and no change is notified.
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				db.insertOrThrow(params.table, null, v);
				count++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		QueryParams params = buildQuery(uri, selection, selectionArgs);
		// The count is the number of rows changed, and observers are notified even when it is
		// zero.
		int count = getDatabaseHelper().getWritableDatabase().update(params.table, values, params.selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		QueryParams params = buildQuery(uri, selection, selectionArgs);
		int count = getDatabaseHelper().getWritableDatabase().delete(params.table, params.selection, selectionArgs);
		notifyChange(uri);
		return count;
	}
}
