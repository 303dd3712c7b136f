/*
 * Hosts a live wallpaper service whose engines pick a preview or live renderer, forward surface,
 * touch and visibility callbacks to it, and drive a render thread. The service keeps a weak
 * reference to its newest engine so that creating another one can mark the old one as replaced. A
 * shared flag on WallpaperState is set when a live engine is created and cleared when the service
 * is destroyed. The companion holds an optional activity reference for a confirmation toast, and a
 * helper that opens the system chooser for this wallpaper.
 */
package com.draverel.booster.module.wallpaper

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import com.draverel.booster.R
import com.draverel.booster.base.utils.AppUtils
import app.shared.core.StringLookup
import shared.app.core.module.wallpaper.LiveRenderer
import shared.app.core.module.wallpaper.PreviewRenderer
import shared.app.core.module.wallpaper.RenderThread
import shared.app.core.module.wallpaper.WallpaperRenderer
import shared.app.core.module.wallpaper.WallpaperState
import shared.metrics.events.AnalyticsTracker
import java.lang.ref.WeakReference

class DynamicWallpaper : WallpaperService() {

    /**
     * Weak, so holding the newest engine does not keep it alive after the system drops it.
     */
    var engineRef: WeakReference<WallpaperEngine> = WeakReference(null)

    override fun onCreateEngine(): Engine {
        // The previous engine is flagged so that its onDestroy skips the preview analytics event.
        engineRef.get()?.replaced = true
        return WallpaperEngine().also { engineRef = WeakReference(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        WallpaperState.isLiveMode = false
    }

    inner class WallpaperEngine : Engine() {
        lateinit var renderer: WallpaperRenderer
        lateinit var renderThread: RenderThread
        var replaced = false

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)

            // Preview engines get no touch events and leave the live-mode flag alone.
            if (isPreview) {
                renderer = PreviewRenderer(surfaceHolder)
                AnalyticsTracker.logEvent(StringLookup.decode(""), null)
            } else {
                renderer = LiveRenderer(surfaceHolder)
                setTouchEventsEnabled(true)
                AnalyticsTracker.logEvent(StringLookup.decode(""), null)
                WallpaperState.isLiveMode = true
                // The toast is shown only while an activity registered in activityRef is still
                // alive.
                if (activityRef?.get() != null) {
                    AppUtils.showToast(R.string.dw_activated)
                }
            }

            renderer.onCreate(surfaceHolder)
            // The thread is only constructed here; it is started once the surface exists.
            renderThread = RenderThread(renderer)
        }

        override fun onDestroy() {
            super.onDestroy()
            runCatching {
                // Fails here, and logs nothing, if the renderer was never set up
                renderer
                // The event is logged only for a preview engine that no newer engine has
                // superseded.
                if (!replaced && isPreview) AnalyticsTracker.logEvent(StringLookup.decode(""), null)
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            renderer.onSurfaceCreated(holder)

            // A Thread can be started only once, so start is called only while it is still NEW; a
            // thread that has already quit is not restarted here.
            synchronized(this) {
                if (renderThread.state == Thread.State.NEW) renderThread.start()
            }
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            renderer.onSurfaceDestroyed(holder)
            // After quit the thread is no longer alive, so the next visible callback builds a new
            // one.
            renderThread.quit()
        }

        override fun onTouchEvent(event: MotionEvent) {
            super.onTouchEvent(event)
            renderer.onTouchEvent(event)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            renderer.onVisibilityChanged(visible)

            if (visible) {
                // A dead thread cannot be restarted, so a fresh RenderThread around the same
                // renderer replaces it.
                if (renderThread.isAlive) {
                    renderThread.setActive(true)
                } else {
                    renderThread = RenderThread(renderer)
                    renderThread.start()
                }
            } else {
                renderThread.setActive(false)
            }
        }
    }

    companion object {
        @JvmField
        var activityRef: WeakReference<Activity>? = null

        @JvmStatic
        fun startWallpaperChooser(activity: Activity): Boolean {
            val pm = activity.packageManager
            val wallpaperIntent = Intent(StringLookup.decode(""))
            // The extra carries the component of this service so the chooser can preselect it.
            wallpaperIntent.putExtra(
                StringLookup.decode(""),
                ComponentName(activity, DynamicWallpaper::class.java)
            )
            // Both "no activity resolves the intent" and "startActivity threw" show the same toast
            // and return false.
            return if (wallpaperIntent.resolveActivity(pm) != null) {
                try {
                    activity.startActivity(wallpaperIntent)
                    true
                } catch (e: Exception) {
                    AppUtils.showToast(R.string.wp_manager_not_found)
                    false
                }
            } else {
                AppUtils.showToast(R.string.wp_manager_not_found)
                false
            }
        }
    }
}
