/*
 * Decides wallpaper support from a case-insensitive match on the manufacturer string alone, so it
 * needs no Context.
 */
package com.mivorio.dev755211.app949794;

import android.os.Build;

/**
 * What the device can do, read from android.os.Build so that it needs no context.
 */
final class DeviceCapabilities
{
    private DeviceCapabilities() { }

    /** True where the system takes no wallpaper, as on Amazon's Fire devices. */
    static boolean isWallpaperUnsupported()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
