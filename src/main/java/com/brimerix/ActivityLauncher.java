/*
 * Starts another screen from the given activity by handing its intent to startActivity.
 */
package com.brimerix;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens
 */
public final class ActivityLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
