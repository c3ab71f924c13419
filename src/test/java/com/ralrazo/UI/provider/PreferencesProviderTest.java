/*
 * Registers PreferencesProvider under its authority and uses the application's ContentResolver to
 * insert a key/value row, update it through the returned item URI, and query it back by key.
 */
package com.ralrazo.UI.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesProviderTest {

    private static final Uri PREFERENCES = Uri.parse("content://com.ralrazo.UI.provider/preferences");

    @Test
    public void answersQueryAndUpdateFromAnotherResolver() {
        // The provider is set up under the same authority as the URI; otherwise the resolver has
        // no provider to send the calls below to.
        Robolectric.setupContentProvider(PreferencesProvider.class, "com.ralrazo.UI.provider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues values = new ContentValues();
        values.put("key", "Begin");
        values.put("value", "0");
        Uri item = resolver.insert(PREFERENCES, values);

        // The same ContentValues is reused with only the value changed, and the update on the item
        // URI must report exactly one row.
        values.put("value", "2");
        assertEquals(1, resolver.update(item, values, null, null));

        Cursor cursor = resolver.query(PREFERENCES, new String[]{"key", "value"}, "key=?", new String[]{"Begin"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("2", cursor.getString(1));
        // A count of one shows the update changed the existing row rather than adding a second row
        // for the same key.
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
