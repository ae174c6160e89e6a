// Stand-in for Android 16's WallpaperDescription, named by Robolectric 4.18.1's WallpaperManager shadow but absent from SDK 35.
package android.app.wallpaper;

/**
 * Needs no members, because the WallpaperManager shadow only names this type.
 */
public final class WallpaperDescription {
}
