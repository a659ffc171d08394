package com.brimerix;

/**
 * Features that the app can switch off
 */
public final class FeatureFlags {

    /**
     * @return <code>false</code>: setting a photo as wallpaper is on in this app
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
