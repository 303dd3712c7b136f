/*
 * A flag shared across threads; being volatile, a write is seen by other readers.
 */
package shared.app.core.module.wallpaper

object WallpaperState {
    /** Whether the live wallpaper is set, not only previewed. */
    @Volatile
    var isLiveMode = false
}
