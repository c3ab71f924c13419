/*
 * Exposes the SQLite table preferences as a content provider, and its insert, update, delete and
 * query overrides pass their calls to BaseContentProvider. A UriMatcher maps the whole-table URI
 * and the single-row URI to codes. getType turns those codes into MIME types, and buildQuery turns
 * them into the table, id column, ordering and selection for a query. The database helper comes
 * from PreferencesDbHelper.getInstance.
 */
package com.ralrazo.UI.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ralrazo.UI.provider.base.BaseContentProvider;

public class PreferencesProvider extends BaseContentProvider {
    private static final String TAG = PreferencesProvider.class.getSimpleName();

    /**
     * Unmatched URIs yield NO_MATCH, which getType maps to null and buildQuery rejects.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int PREFERENCES = 0;

    private static final int PREFERENCES_ID = 1;

    static {
        uriMatcher.addURI("com.ralrazo.UI.provider", "preferences", PREFERENCES);
        // The # pattern matches only a numeric segment, so preferences/abc is not treated as a row
        // URI.
        uriMatcher.addURI("com.ralrazo.UI.provider", "preferences/#", PREFERENCES_ID);
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper() {
        return PreferencesDbHelper.getInstance(getContext());
    }

    @Override
    protected boolean shouldNotifyChange() {
        // Answers the base class's change-notification hook with false for every URI.
        return false;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case PREFERENCES:
            return "vnd.android.cursor.dir/preferences";
        case PREFERENCES_ID:
            return "vnd.android.cursor.item/preferences";
        default:
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Each CRUD override passes its arguments unchanged to BaseContentProvider.
        return super.insert(uri, values);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return super.bulkInsert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return super.update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected QueryParams buildQuery(Uri uri, String selection, String[] selectionArgs) {
        String id = null;
        QueryParams query = new QueryParams();

        switch (uriMatcher.match(uri)) {
        case PREFERENCES_ID:
            // The id taken from the last segment is digits only, since # matched it. The case then
            // falls through to share the table setup with the whole-table URI.
            id = uri.getLastPathSegment();
            // fall through
        case PREFERENCES:
            query.table = "preferences";
            query.idColumn = "_id";
            query.tableJoinExp = "preferences";
            query.orderBy = "preferences._id";
            if (id != null) {
                if (selection != null) {
                    // The caller's selection is wrapped in parentheses so that an OR inside it
                    // cannot escape the id test. Example: preferences/7 with selection key=? gives
                    // preferences._id=7 and (key=?).
                    query.selection = query.table + "." + query.idColumn + "=" + id + " and ("
                        + selection + ")";
                } else {
                    query.selection = query.table + "." + query.idColumn + "=" + id;
                }
            } else {
                query.selection = selection;
            }
            break;

        default:
            // Rejected here, so no query is built for an unknown path.
            throw new IllegalArgumentException("The uri '" + uri
                + "' is not supported by this ContentProvider");
        }

        return query;
    }

}
