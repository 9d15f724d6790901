/*
 * The first getInstance call creates the single instance under the class lock; later calls ignore
 * their context argument.
 */
package com.mivorio.dev755211.app949794;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings over its default SharedPreferences; one instance for the app.
 */
public final class SettingsStore
{
    private static SettingsStore instance = null;
    private final SharedPreferences preferences;

    private SettingsStore(Context context)
    {
        // Keeping the application context means the static instance never holds on to a passed-in
        // activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized SettingsStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SettingsStore(context);
        }
        return instance;
    }
}
