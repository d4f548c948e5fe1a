package com.dorrono.megacurioso.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PersistenceUtils {

    private static final String GUID = "V2.76111e44119ea3334bdb2bfd1edf0fef";

    public static String getGuid(Context context)
    {
        final SharedPreferences preferences = getSharedPreferences(context, GUID);
        // When nothing is stored under the key, a new random UUID is returned.
        return preferences.getString(GUID, UUID.randomUUID().toString());
    }

    private static SharedPreferences getSharedPreferences(final Context context, final String guid)
    {
        // The preferences file is named after the package plus this key, and the same constant is
        // the entry key inside it.
        final String preferencesKey = context.getPackageName() + "." + guid;
        return context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
    }
}
