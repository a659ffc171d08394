package com.brimerix;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings saved in the app's default shared preferences
 */
public final class AppSettings {

    /**
     * @return the saved theme index, or 0 when none is saved
     */
    public static int getThemeIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_index", 0);
    }
}
