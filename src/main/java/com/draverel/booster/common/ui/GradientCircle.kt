/*
 * Draws a circle centred in the view, with a radius of half its shorter side, filled with a
 * vertical gradient that spans the full view height. The shader is rebuilt whenever the size
 * changes.
 */
package com.draverel.booster.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** A filled circle with a top-to-bottom gradient from [startColor] to [endColor]. */
class GradientCircle(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var startColor = 0
    var endColor = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Only h is used. Colours are read when the shader is built, so new startColor or endColor
     * values show only after this runs again.
     */
    fun updateGradient(w: Int, h: Int) {
        paint.shader = LinearGradient(0f, 0f, 0f, h.toFloat(), startColor, endColor, Shader.TileMode.CLAMP)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradient(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
