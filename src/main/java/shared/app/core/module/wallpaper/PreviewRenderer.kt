package shared.app.core.module.wallpaper

import android.view.SurfaceHolder

/** The wallpaper as the chooser previews it. */
class PreviewRenderer(holder: SurfaceHolder) : WallpaperRenderer(holder)
