package android.app.wallpaper;

/**
 * Test helper: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its
 * members, so without it every WallpaperManager call fails with NoClassDefFoundError on SDK 35.
 */
public final class WallpaperDescription {
}
