/*
 * Draws the upper part of a home screen in one of three states: junk found, no junk, or missing
 * permission. Each state cross-fades two gradient circles, swaps the center image, sets a status
 * text and restarts a looping pulse on that image. Every state method first calls resetAnimations,
 * which cancels circle fades, the scanning view's animator and the pulse. Because of that step and
 * the stop inside startCenterPulse, animator holds at most one running pulse. Part of the status
 * text prefers a non-empty Firebase Remote Config value over local string resources.
 */
package com.draverel.booster.module.home.v2

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.draverel.booster.R
import com.draverel.booster.base.utils.AppUtils
import com.draverel.booster.common.ui.GradientCircle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import app.misc.flags.FeatureFlags
import app.shared.core.StringLookup

class HomeUpperView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * The running center pulse, or null when none runs; startCenterPulse replaces it and
     * stopCenterPulse clears it.
     */
    private var animator: ValueAnimator? = null
    /**
     * True while the no-junk or no-permission state is shown; setExistsJunk with a positive size
     * sets it false.
     */
    var sdcardUsedPercentTextShowing = false
        private set
    /**
     * True only after setExistsJunk shows a positive size; both other states clear it.
     */
    var junkSizeTextShowing = false
        private set

    /**
     * Stops the previous state's fades, scan rotation and pulse so none of them runs on into the
     * new state; rotation is snapped to 0 so the scanning view starts upright.
     */
    private fun resetAnimations() {
        // cancel running circle animations
        findViewById<GradientCircle>(R.id.bgCircleBlue).animate().cancel()
        findViewById<GradientCircle>(R.id.bgCircleRed).animate().cancel()
        // scanningView
        val scanningView = findViewById<HomeUpperScanningView>(R.id.scanningView)
        AppUtils.cancelAnimator(scanningView.animator)
        scanningView.rotation = 0f
        // center pulse
        stopCenterPulse()
    }

    /**
     * Evaluated on every access rather than cached in the view, so each state change reads the
     * flag again.
     */
    private val isDarkTheme: Boolean
        get() = FeatureFlags.instance.isEnabled(StringLookup.get(""))

    /**
     * Rewrites only the text, leaving circles, image and pulse untouched, so a changed used
     * percent or permission shows without restarting animations.
     */
    fun updateJunkSizeText() {
        findViewById<TextView>(R.id.junkSizeTextView).text = junkSizeTextOnNoJunk
    }

    fun showNoJunkState() {
        sdcardUsedPercentTextShowing = true
        junkSizeTextShowing = false
        // clear all animations
        resetAnimations()
        // Fades instead of setting alpha, so leaving a red state animates; blue is chosen here
        // whatever the theme flag says.
        findViewById<GradientCircle>(R.id.bgCircleRed).animate().alpha(0f).start()
        findViewById<GradientCircle>(R.id.bgCircleBlue).animate().alpha(1f).start()
        findViewById<ImageView>(R.id.centerImageView).setImageResource(2131231108)
        startCenterPulse()
        findViewById<TextView>(R.id.junkSizeTextView).text = junkSizeTextOnNoJunk
    }

    private val junkSizeTextOnNoJunk: String
        get() {
            // With the flag on the text shows used storage, for example getUsedPercent 42 gives
            // "42%", which is formatted into the resource string.
            return if (isDarkTheme) {
                AppUtils.formatString(
                    2131821099,
                    AppUtils.getUsedPercent().toString() + "%"
                )
            } else {
                // remote text first, local fallback when it is empty
                val configText = FirebaseRemoteConfig.getInstance().getString(StringLookup.get(""))
                // Firebase returns an empty string when the key has no value, so the local text is
                // then chosen by whether permission is granted.
                if (configText.isEmpty()) {
                    if (!AppUtils.hasPermission()) AppUtils.loadString(2131820684) else AppUtils.getString(2131820848)
                } else {
                    configText
                }
            }
        }

    /**
     * Ignores both the theme flag and the permission check: it uses the remote value if it is
     * non-empty, otherwise the same local resource as the no-permission branch above.
     */
    private val noPermission: String
        get() {
            val configText = FirebaseRemoteConfig.getInstance().getString(StringLookup.get(""))
            return if (configText.isEmpty()) AppUtils.loadString(2131820684) else configText
        }

    fun showNoPermissionState() {
        sdcardUsedPercentTextShowing = true
        junkSizeTextShowing = false
        // clear all animations
        resetAnimations()
        // With the flag on this state shows the red circle and the other image; with it off it
        // looks like the no-junk state.
        if (isDarkTheme) {
            findViewById<GradientCircle>(R.id.bgCircleRed).animate().alpha(1f).start()
            findViewById<GradientCircle>(R.id.bgCircleBlue).animate().alpha(0f).start()
            findViewById<ImageView>(R.id.centerImageView).setImageResource(2131231109)
        } else {
            findViewById<GradientCircle>(R.id.bgCircleRed).animate().alpha(0f).start()
            findViewById<GradientCircle>(R.id.bgCircleBlue).animate().alpha(1f).start()
            findViewById<ImageView>(R.id.centerImageView).setImageResource(2131231108)
        }
        startCenterPulse()

        findViewById<TextView>(R.id.junkSizeTextView).text = noPermission
    }

    /**
     * Stopping first means a repeated start never leaves an older animator running with a listener
     * on this view. The pulse scales the image from 1 to 0.93 and back, 888 ms each way, until it
     * is cancelled.
     */
    private fun startCenterPulse() {
        stopCenterPulse()
        findViewById<ImageView>(R.id.centerImageView).scaleX = 1f
        findViewById<ImageView>(R.id.centerImageView).scaleY = 1f
        animator = ValueAnimator.ofFloat(1f, 0.93f)
            .setDuration(888)
            .apply {
                repeatCount = Animation.INFINITE
                repeatMode = ValueAnimator.REVERSE
                addUpdateListener {
                    updateCenterScale(this@HomeUpperView, it)
                }
                interpolator = LinearInterpolator()
            }
        animator!!.start()
    }

    /**
     * Scale is reset because a stopped pulse could otherwise leave the image at an in-between size
     * such as 0.96.
     */
    private fun stopCenterPulse() {
        AppUtils.cancelAnimator(animator)
        animator = null
        findViewById<ImageView>(R.id.centerImageView).scaleX = 1f
        findViewById<ImageView>(R.id.centerImageView).scaleY = 1f
    }

    /**
     * The pulse repeats forever, so it has to be stopped here or it would keep running and
     * updating this view after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCenterPulse()
    }

    @SuppressLint("")
    fun setExistsJunk(existsJunkSize: Long) {
        // Zero and negative sizes both fall through to the no-junk state.
        if (existsJunkSize > 0) {
            sdcardUsedPercentTextShowing = false
            junkSizeTextShowing = true
            // clear all animations
            resetAnimations()
            if (isDarkTheme) {
                // Alpha is set directly here, not animated, so entering the junk state switches
                // circles without a fade.
                findViewById<GradientCircle>(R.id.bgCircleBlue).alpha = 0f
                findViewById<GradientCircle>(R.id.bgCircleRed).alpha = 1f
                findViewById<ImageView>(R.id.centerImageView).setImageResource(2131231109)
            } else {
                findViewById<GradientCircle>(R.id.bgCircleBlue).alpha = 1f
                findViewById<GradientCircle>(R.id.bgCircleRed).alpha = 0f
                findViewById<ImageView>(R.id.centerImageView).setImageResource(2131231108)
            }
            startCenterPulse()
            findViewById<TextView>(R.id.junkSizeTextView).text =
                AppUtils.formatString(2131821098, AppUtils.formatSize(existsJunkSize))
        } else {
            showNoJunkState()
        }
    }

    companion object {
        /**
         * Takes the view explicitly and applies the animator's current float to both axes, so the
         * image scales evenly around its pivot.
         */
        private fun updateCenterScale(view: HomeUpperView, animator: ValueAnimator) {
            val animatedValue: Float = animator.animatedValue as Float
            view.findViewById<ImageView>(R.id.centerImageView).scaleX = animatedValue
            view.findViewById<ImageView>(R.id.centerImageView).scaleY = animatedValue
        }
    }

    /**
     * Inflates the layout, then sets each circle's gradient colours and rebuilds its gradient from
     * its current size, which is still 0 by 0 before the first layout pass.
     */
    init {
        AppUtils.inflateLayout(this, 2131558592)
        val bgCircleBlue = findViewById<GradientCircle>(R.id.bgCircleBlue)
        bgCircleBlue.startColor = Color.parseColor(StringLookup.get(""))
        bgCircleBlue.endColor = Color.parseColor(StringLookup.get(""))
        bgCircleBlue.updateGradient(bgCircleBlue.width, bgCircleBlue.height)
        bgCircleBlue.invalidate()
        val bgCircleRed = findViewById<GradientCircle>(R.id.bgCircleRed)
        bgCircleRed.startColor = Color.parseColor(StringLookup.get(""))
        bgCircleRed.endColor = Color.parseColor(StringLookup.get(""))
        bgCircleRed.updateGradient(bgCircleRed.width, bgCircleRed.height)
        bgCircleRed.invalidate()
        // Enlarges the clean label to 30sp when the string resource equals any of three looked-up
        // values.
        if (AppUtils.getString(2131821129) == StringLookup.get("")
            || AppUtils.getString(2131821129) == StringLookup.get("")
            || AppUtils.getString(2131821129) == StringLookup.get("")) {
            findViewById<TextView>(R.id.cleanTextView).textSize = 30f
        }
    }
}
