/*
 * The sweep turns by rotating the whole view, not by redrawing. onDraw paints a fixed circle with
 * a sweep gradient, and the ROTATION animator spins the view that holds it.
 */
package com.draverel.booster.module.home.v2

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.draverel.booster.base.utils.AppUtils

/** A scanning sweep that turns while the view is attached. */
class HomeUpperScanningView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // One turn every 2000 ms, linear so the speed stays constant, repeated without end. A new
        // animator is made on every attach and cancelled on detach.
        animator = ObjectAnimator.ofFloat(this, ROTATION, 0f, 360f).setDuration(2000).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppUtils.cancelAnimator(animator)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Centred on the view and fading from transparent to white round the circle; it is rebuilt
        // here so the centre follows size changes.
        paint.shader = SweepGradient(w / 2f, h / 2f, Color.TRANSPARENT, Color.WHITE)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
