/*
 * Keeps the last suggested width and height in static fields and returns them from the
 * desired-minimum getters, so every WallpaperManager instance reports the same size, 0 by 0 until
 * a suggestion. A suggestion of 0 by 0 is kept as given, which ClockTest uses to make the clock's
 * set-up fail.
 */
package za.co.pelvarel.clockitlite;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Host gap: Robolectric's WallpaperManager forgets the desired size that the launcher suggests;
 * this keeps it, as the system's wallpaper manager does.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager extends ShadowWallpaperManager {
    private static int width, height;

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
        width = minimumWidth;
        height = minimumHeight;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return width;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return height;
    }
}
