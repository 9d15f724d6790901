/*
 * Static checks that tell the caller which wallpaper route it may take: the chooser on every
 * version, and the system picker as a fallback only on very old versions.
 */
package com.mivorio.dev755211.app949794;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The ways to a wallpaper that the Android version offers.
 */
final class WallpaperHelper
{
    private WallpaperHelper() { }

    /** ACTION_ATTACH_DATA and Intent.createChooser are there on every Android version. */
    static boolean supportsChooser()
    {
        return true;
    }

    /**
     * Before Android 2.0 there is no WallpaperManager for the screen's direct set, so the
     * system's wallpaper picker stands in when no app takes the chooser.
     */
    static boolean hasFallback()
    {
        // ECLAIR is API level 5, so this is true only on levels 1 to 4.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    static void handleFallback(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
