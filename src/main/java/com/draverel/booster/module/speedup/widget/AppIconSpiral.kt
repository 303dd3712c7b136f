/*
 * Icons are loaded lazily, on the first draw, from the package manager's launcher activities. The
 * animator advances angle and invalidates the view, and onDraw places every icon from that angle.
 * stop cancels the animator, which leaves the spiral frozen at its last angle.
 */
package com.draverel.booster.module.speedup.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.draverel.booster.base.utils.AppUtils
import kotlin.math.cos
import kotlin.math.sin

/** The launchable apps' icons on a spiral that turns from attach until [stop]. */
class AppIconSpiral(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val icons: List<Drawable> by lazy {
        val pm = context.packageManager
        pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { it.loadIcon(pm) }
    }
    private var turnAnimator: ValueAnimator? = null
    private var angle = 0f

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // One full turn every 3000 ms, repeating until stop. Each value is stored in angle and
        // triggers a redraw.
        turnAnimator = ValueAnimator.ofFloat(0f, 360f).setDuration(3000).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                angle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stop() {
        AppUtils.cancelAnimator(turnAnimator)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The icon's side in pixels, converted from 24 dp.
        val size = AppUtils.dpToPx(24)
        icons.forEachIndexed { i, icon ->
            // each icon further out and further round than the one before
            val radians = Math.toRadians((angle + i * 50).toDouble())
            // With size 66 px, icon 0 sits 66 px out at angle, while icon 2 sits 132 px out and
            // 100° further round. Each icon is a size-by-size square centred on its point.
            val radius = size * (1 + i * 0.5)
            val x = (width / 2 + radius * cos(radians)).toInt()
            val y = (height / 2 + radius * sin(radians)).toInt()
            icon.setBounds(x - size / 2, y - size / 2, x + size / 2, y + size / 2)
            icon.draw(canvas)
        }
    }
}
