package android.app.wallpaper;

/**
 * Host gap: Robolectric's WallpaperManager shadow names this SDK 36 class, which SDK 35 lacks.
 * Empty, so that WallpaperManager loads.
 */
public class WallpaperDescription {
}
