/*
 * Returns a random identifier created once and kept in private SharedPreferences; the preferences
 * file is named from the package name plus the GUID constant, which is also the key.
 */
package com.dorrono.megacurioso.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PersistenceUtils {

    private static final String GUID = "V2.76111e44119ea3334bdb2bfd1edf0fef";

    public static String getGuid(Context context)
    {
        final SharedPreferences preferences = getSharedPreferences(context, GUID);
        // The first call stores a new random UUID under the key; later calls return that one.
        if (!preferences.contains(GUID)) {
            preferences.edit().putString(GUID, UUID.randomUUID().toString()).apply();
        }
        // apply writes in the background but updates the in-memory preferences at once, so this
        // read sees the new UUID.
        return preferences.getString(GUID, null);
    }

    private static SharedPreferences getSharedPreferences(final Context context, final String guid)
    {
        final String preferencesKey = context.getPackageName() + "." + guid;
        return context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
    }
}
