package com.brimerix;

import android.app.Activity;
import android.content.Intent;

/**
 * How the device sets a wallpaper. Stock Android takes the ACTION_ATTACH_DATA chooser and needs
 * no alternative.
 */
public final class WallpaperSupport {

    public static boolean prefersSetAsChooser() {
        return false;
    }

    public static boolean hasAlternative() {
        return false;
    }

    /**
     * Opens the system wallpaper picker
     */
    public static void showAlternative(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
