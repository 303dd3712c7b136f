/*
 * Inflates an optimizing screen and spins its rotateImageView one full turn per second for as long
 * as the view is attached. stopAnimation cancels that spin and stops the AppIconSpiral. It runs
 * automatically on detach and can also be called earlier by the owner.
 */
package com.draverel.booster.module.speedup.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.draverel.booster.R
import com.draverel.booster.base.utils.AppUtils

class AppOptimizingLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Null until the first attach; each attach replaces it with a fresh animator.
     */
    private var rotateAnimator: ValueAnimator? = null

    companion object{
        private fun updateRotation(
            layout: AppOptimizingLayout,
            animator: ValueAnimator
        ) {
            // animatedValue is the Float from ofFloat, in degrees from 0 to 360.
            layout.findViewById<ImageView>(R.id.rotateImageView).rotation = animator.animatedValue as Float

        }
    }

    init {
        AppUtils.inflateLayout(this, R.layout.layout_app_optimizing)
    }

    fun stopAnimation() {
        // Delegated to AppUtils.cancelAnimator, which receives the nullable animator as it stands,
        // including before any attach.
        AppUtils.cancelAnimator(rotateAnimator)

        findViewById<AppIconSpiral>(R.id.iconSpiral).stop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Linear timing with infinite repeats gives a steady 360° per 1000 ms with no easing at
        // the wrap point.
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f).setDuration(1000).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { updateRotation(this@AppOptimizingLayout, it) }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the spin and the spiral when the view leaves the window, so neither keeps running
        // for a detached view.
        stopAnimation() // 释放资源
    }


}
