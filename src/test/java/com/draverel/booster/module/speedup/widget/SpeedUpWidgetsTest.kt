/*
 * Drives the boost screen and its gauge view under Robolectric, with the main looper's clock moved
 * by hand, so animations advance only through idle. The first test checks that the gauge settles
 * on the used share of storage, and that the rotating image turns while the activity lives and
 * stops after destroy. The second checks the gauge's start attribute, its clamp at the maximum,
 * and its rejection of a negative maximum.
 */
package com.draverel.booster.module.speedup.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import com.draverel.booster.R
import com.draverel.booster.module.JunkCleaningActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeedUpWidgetsTest {
    /** Moves the clock a frame at a time, each step a frame. */
    private fun idle(ms: Long) = repeat((ms / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /**
     * Reads the view's private progress field by reflection, so renaming that field breaks these
     * tests.
     */
    private fun BoostPanelView.progress() = ReflectionHelpers.getField<Float>(this, "progress")

    @Test
    fun cleaningScreenSweepsTheGaugeToTheUsedShareAndTurnsUntilDestroyed() {
        // 100 blocks with 40 free and 40 available means storage is 60% used, the value the gauge
        // must reach.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40)
        ShadowChoreographer.setPaused(true) // frames come only as the test moves the clock
        val controller = Robolectric.buildActivity(JunkCleaningActivity::class.java).setup()
        val panel = controller.get().findViewById<BoostPanelView>(R.id.boostPanelView)
        val rotating = controller.get().findViewById<View>(R.id.rotateImageView)

        idle(300)
        val turnedTo = rotating.rotation
        idle(300)
        assertNotEquals(turnedTo, rotating.rotation)
        idle(1000)
        // By about 1.6 s of moved clock, the sweep has finished at 60.
        assertEquals(60f, panel.progress(), 0.01f)
        val canvas = Canvas(Bitmap.createBitmap(panel.width, panel.height, Bitmap.Config.ARGB_8888))
        panel.draw(canvas)
        assertEquals(3, shadowOf(canvas).arcPaintHistoryCount)

        controller.pause().stop().destroy()
        val stoppedAt = rotating.rotation
        idle(300)
        assertEquals(stoppedAt, rotating.rotation)
    }

    @Test
    fun gaugeKeepsItsProgressWithinZeroAndMax() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.progressStartNum, "40").build()
        val panel = BoostPanelView(RuntimeEnvironment.getApplication(), attrs)
        idle(1000)
        assertEquals(40f, panel.progress(), 0.01f)

        panel.animateProgress(0f, 150f)
        idle(2000)
        assertEquals(100f, panel.progress(), 0.01f)
        // A negative target leaves the gauge where it was, at 100.
        panel.animateProgress(0f, -5f)
        idle(2000)
        assertEquals(100f, panel.progress(), 0.01f)
        assertThrows(IllegalArgumentException::class.java) { panel.setMaxProgress(-1f) }
    }
}
