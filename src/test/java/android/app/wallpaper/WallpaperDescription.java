// Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its methods, so
// WallpaperManager can't load on SDK 35 without it. Only its name is needed here.
package android.app.wallpaper;

/**
 * The class is final and empty; none of the shown tests creates an instance.
 */
public final class WallpaperDescription { }
