// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: key-value store of the plugin host, kept in the host's preferences.
package com.sohu.android.plugin.keyvalue;

import android.content.Context;

public class KVManager {

    private static final String PREFS = "steamer_kv";

    public static String getValueFromThisApp(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Used by the stand-in plugin loader; a null value removes the key. */
    public static void putValueToThisApp(Context context, String key, String value) {
        if (value == null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
        } else {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }
}
