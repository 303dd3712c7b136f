/*
 * Runs the wallpaper service's engines under Robolectric with no system host. Each engine gets a
 * bare wrapper that only answers whether it is a preview, and it draws into a bitmap-backed holder
 * that records the circles of every frame. Rendering happens on the engine's own thread, so the
 * tests poll in real time instead of idling the looper. They cover live versus preview renderers,
 * the live-mode flag, analytics events counted from the log, pausing when hidden, following
 * touches, thread shutdown, and the wallpaper chooser launch with its toast when none exists.
 */
package com.draverel.booster.module.wallpaper

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import com.draverel.booster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import shared.app.core.module.wallpaper.LiveRenderer
import shared.app.core.module.wallpaper.PreviewRenderer
import shared.app.core.module.wallpaper.WallpaperState
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class DynamicWallpaperTest {
    /** A surface whose canvas draws into a bitmap; it keeps the circles of each posted frame. */
    private class BitmapHolder : SurfaceHolder {
        /**
         * The render thread writes this list and the test thread reads it, hence the synchronized
         * list; each entry holds one frame's circle centres in draw order.
         */
        val frames = java.util.Collections.synchronizedList(ArrayList<List<Pair<Float, Float>>>())
        private val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        /**
         * Each lock returns a new Canvas over the same 200 by 200 bitmap, so the shadow's draw
         * history holds only that frame's circles.
         */
        override fun lockCanvas() = Canvas(bitmap)
        override fun lockCanvas(dirty: Rect?) = lockCanvas()
        override fun unlockCanvasAndPost(canvas: Canvas) {
            val shadow = shadowOf(canvas)
            frames.add((0 until shadow.circlePaintHistoryCount).map { shadow.getDrawnCircle(it).run { centerX to centerY } })
        }
        override fun addCallback(callback: SurfaceHolder.Callback?) {}
        override fun removeCallback(callback: SurfaceHolder.Callback?) {}
        override fun isCreating() = false
        override fun setType(type: Int) {}
        override fun setFixedSize(width: Int, height: Int) {}
        override fun setSizeFromLayout() {}
        override fun setFormat(format: Int) {}
        override fun setKeepScreenOn(screenOn: Boolean) {}
        override fun getSurfaceFrame() = Rect(0, 0, 200, 200)
        override fun getSurface(): Surface? = null
    }

    private val service = Robolectric.setupService(DynamicWallpaper::class.java)

    /**
     * Counts the lines the analytics stub logged under its tag; Robolectric clears the log between
     * tests, so each test starts from zero.
     */
    private fun analyticsEvents() = ShadowLog.getLogsForTag("AnalyticsTracker").size

    /** The host's part: a new engine, attached as the system attaches it, for a preview or for real. */
    private fun engine(preview: Boolean): DynamicWallpaper.WallpaperEngine {
        val engine = service.onCreateEngine() as DynamicWallpaper.WallpaperEngine
        // Engine.isPreview reads mIsPreview from this wrapper; Unsafe.allocateInstance builds it
        // without running its constructor, so only the one field set below has a value.
        val wrapperClass = Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper")
        val unsafe = ReflectionHelpers.getStaticField<Any>(Class.forName("sun.misc.Unsafe"), "theUnsafe")
        val wrapper = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, wrapperClass)
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview)
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper)
        return engine
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(5)
        // Checked once more after the loop, so a condition still false after 5 s fails the test
        // instead of passing silently.
        assertTrue(condition())
    }

    @Test
    fun liveEngineDrawsFramesWhileShownAndFollowsTouches() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DynamicWallpaper.activityRef = WeakReference(activity)
        val holder = BitmapHolder()
        val engine = engine(preview = false)

        engine.onCreate(holder)
        assertTrue(engine.renderer is LiveRenderer)
        assertTrue(WallpaperState.isLiveMode)
        assertEquals(1, analyticsEvents())
        assertEquals(activity.getString(R.string.dw_activated), ShadowToast.getTextOfLatestToast())

        engine.onSurfaceCreated(holder)
        waitFor { holder.frames.size >= 2 }
        // Different circle centres in the first two frames show that the scene moves between
        // posts.
        assertTrue(holder.frames[0] != holder.frames[1])
        engine.onVisibilityChanged(false)
        val hiddenAt = holder.frames.size
        Thread.sleep(100)
        // One frame already in flight when the engine is hidden may still be posted; any more
        // would mean the thread kept drawing.
        assertTrue(holder.frames.size <= hiddenAt + 1)
        engine.onVisibilityChanged(true)
        // More than two new frames after showing again prove that drawing resumed.
        waitFor { holder.frames.size > hiddenAt + 2 }

        // Uses downTime 0 and metaState 0; a press at (30, 40) must produce a later frame with a
        // circle centred exactly there.
        engine.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 30f, 40f, 0))
        waitFor { holder.frames.last().contains(30f to 40f) }
        engine.onSurfaceDestroyed(holder)
        // The render thread has already ended by the time onSurfaceDestroyed returns.
        assertFalse(engine.renderThread.isAlive)

        service.onDestroy()
        // Destroying the service clears the live-mode flag that the live engine's onCreate set.
        assertFalse(WallpaperState.isLiveMode)
    }

    @Test
    fun previewEngineLogsAndAReplacedOneLogsNothingWhenDestroyed() {
        val first = engine(preview = true)
        first.onCreate(BitmapHolder())
        assertTrue(first.renderer is PreviewRenderer)
        assertFalse(WallpaperState.isLiveMode)
        assertEquals(1, analyticsEvents())

        val second = engine(preview = true)
        second.onCreate(BitmapHolder())
        assertTrue(first.replaced)
        // The count runs 1 after the first create and 2 after the second create, stays 2 when the
        // replaced first engine is destroyed, and becomes 3 when the second is destroyed.
        first.onDestroy()
        assertEquals(2, analyticsEvents())
        second.onDestroy()
        assertEquals(3, analyticsEvents())
    }

    @Test
    fun wallpaperChooserStartsOnlyWhereThereIsOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertFalse(DynamicWallpaper.startWallpaperChooser(activity))
        assertEquals(activity.getString(R.string.wp_manager_not_found), ShadowToast.getTextOfLatestToast())

        val chooser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "chooser"; name = "Chooser" } }
        // Once an activity resolves for the chooser intent, the call returns true and starts that
        // intent.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(""), chooser)
        assertTrue(DynamicWallpaper.startWallpaperChooser(activity))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("", started.action)
        // The started intent names this wallpaper service as a ComponentName extra.
        assertEquals(ComponentName(activity, DynamicWallpaper::class.java), started.getParcelableExtra<ComponentName>(""))
    }
}
