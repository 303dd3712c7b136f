/*
 * Draws a boost gauge: a filled inner disc, a 240° ring of tick marks, a background arc, a
 * progress arc, an inner ring and a rotating needle bitmap. Progress is held in caller units, from
 * 0 to maxProgress. progressScale = sweepAngle / maxProgress converts those units to degrees.
 * animateProgress runs a ValueAnimator in degrees, and updateProgress converts each frame back
 * into progress and invalidates. onDraw then derives the arc length and needle angle from
 * progress, so setMaxProgress must run before any animation to make the scale nonzero.
 */
package com.draverel.booster.module.speedup.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.draverel.booster.R
import app.shared.core.StringLookup
import com.draverel.booster.base.utils.AppUtils

class BoostPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs, 0) {

    /**
     * Public paint settings read from the CirCleProgressBar attributes. Changing them takes effect
     * on the next draw; invalidate() is not called here.
     */
    var circleColor = 0
    var circleBgColor = 0
    var circleBgWidth = 0f
    var circleWidth = 0f

    private var progress = 0f
    /**
     * Degrees per progress unit. For example, a sweepAngle of 360 and a max of 100 give 3.6.
     */
    private var progressScale = 0f
    private var maxProgress = 0f
    private val sweepAngle: Int
    private val startAngle: Int

    /**
     * Holds degrees, not progress units. onDraw sets it to progress * progressScale and uses it
     * for both the arc sweep and the needle angle.
     */
    private var animatedValue = 0f
    private var animStartValue = 0f
    private var progressAnimator: ValueAnimator? = null

    private val paint = Paint()

    /**
     * Read only when animateProgress builds an animator, so a change applies to the next
     * animation.
     */
    private var animationDuration: Long = 1000

    /**
     * Decoded once at construction and drawn as the needle in every onDraw.
     */
    private var centerBitmap: Bitmap? = BitmapFactory.decodeResource(this.resources, R.drawable.ic_min_boost_svg)

    init {

        val ta = context.obtainStyledAttributes(attrs, R.styleable.CirCleProgressBar)

        circleColor = ta.getColor(R.styleable.CirCleProgressBar_progressColor, Color.RED)
        circleBgColor = ta.getColor(R.styleable.CirCleProgressBar_backgroundColor, Color.YELLOW)

        // getDimension returns pixels, defaulting to 2 px. The same width feeds both the stroke
        // and the arc radius.
        circleWidth = ta.getDimension(R.styleable.CirCleProgressBar_strokeColor, 2f)
        circleBgWidth = ta.getDimension(R.styleable.CirCleProgressBar_strokeBackgroundColor, 2f)

        sweepAngle = ta.getInteger(R.styleable.CirCleProgressBar_sweepAngle, 360)
        startAngle = ta.getInteger(R.styleable.CirCleProgressBar_startAngle, 0)

        progress = ta.getFloat(R.styleable.CirCleProgressBar_progressStartNum, 100f)
        maxProgress = ta.getFloat(R.styleable.CirCleProgressBar_progressEndNum, 100f)

        // This must run before animateProgress, because progressScale is still 0 until then and
        // the animation would run from 0° to 0°.
        setMaxProgress(maxProgress)
        // Animating from a value to itself sets the starting arc without a visible sweep. The
        // defaults of 100 of 100 with a 360° sweep give a full arc.
        animateProgress(progress, progress)

        ta.recycle()
    }

    fun animateProgress(startValue: Float, endValue: Float) {
        // A negative target is ignored entirely, leaving the current animation running.
        if (endValue < 0) return
        progress = endValue.coerceAtMost(maxProgress).coerceAtLeast(0f)

        // Caps only the upper end, since negatives already returned. With max 100 and scale 3.6,
        // animateProgress(20, 150) animates from 72° to 360°. startValue is not clamped.
        var lastProgress = endValue
        if (endValue > maxProgress) lastProgress = maxProgress
        animStartValue = startValue * progressScale
        // Cancelling the previous animator stops two animators from writing progress at the same
        // time.
        AppUtils.cancelAnimator(progressAnimator)
        progressAnimator = ValueAnimator.ofFloat(animStartValue, lastProgress * progressScale).apply {
            duration = animationDuration
            interpolator = AccelerateDecelerateInterpolator()
            setTarget(this@BoostPanelView.animatedValue)
            addUpdateListener { animator ->
                updateProgress(this@BoostPanelView, animator)
            }
            start()
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()

        //内部实心背景圆形
        paint.color = ContextCompat.getColor(context, R.color.boostPanelColor)
        paint.style = Paint.Style.FILL
        // Inner disc of radius 48 dp, filled with boostPanelColor.
        canvas.drawCircle(centerX, centerY, AppUtils.dpToPx(48).toFloat(), paint)

        //背景圆的刻度线
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = AppUtils.dpToPx(1).toFloat()
        paint.color = Color.WHITE

        canvas.save()
        // The first long tick is drawn at -120°, which marks the gauge's zero. Each tick is a
        // vertical segment at the top of the view, rotated about the center.
        canvas.rotate(-120f, centerX, centerY)
        canvas.drawLine(centerX, AppUtils.dpToPx(20).toFloat(), centerX, AppUtils.dpToPx(32).toFloat(), paint)
        canvas.restore()

        // 100 steps of 2.4° run from -117.6° to +120°, covering 240° in total. Ticks at i = 9, 18,
        // …, 99 are long (12 dp) and the rest are short (6 dp), so i = 99 ends the scale with a
        // long tick at +120°.
        for (i in 0 until 100) {
            canvas.save()
            canvas.rotate((-120 + 2.4 * (i + 1)).toFloat(), centerX, centerY)
            if (i > 0 && (i % 9 == 0)) {
                canvas.drawLine(centerX, AppUtils.dpToPx(20).toFloat(), centerX, AppUtils.dpToPx(32).toFloat(), paint)
            } else {
                canvas.drawLine(centerX, AppUtils.dpToPx(20).toFloat(), centerX, AppUtils.dpToPx(26).toFloat(), paint)
            }
            canvas.restore()
        }


        // Insets the arc radius by half the stroke so the stroke stays inside the view's width.
        val r = width / 2 - circleWidth / 2

        val rRect = r.toInt()

        //未完成部分的圆弧
        paint.color = circleBgColor
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.BUTT
        paint.strokeWidth = circleBgWidth

        // Both axes use width / 2, so the arc is centered on the view only when it is square. The
        // 1 px widening on each side offsets the truncation of r to Int.
        val oval = RectF(
            (width / 2 - rRect - 1).toFloat(), (width / 2 - rRect - 1).toFloat(),
            (width / 2 + rRect + 1).toFloat(), (width / 2 + rRect + 1).toFloat()
        )
        // Canvas angles start at 3 o'clock and increase clockwise, so the background arc covers
        // startAngle to startAngle + sweepAngle.
        canvas.drawArc(oval, startAngle.toFloat(), sweepAngle.toFloat(), false, paint)

        // 已完成部分的圆弧
        paint.strokeWidth = circleWidth
        paint.color = circleColor
        // Recomputed from progress on every draw. During an animation this returns the animator's
        // current degrees, because updateProgress stored progress as degrees / scale.
        animatedValue = progress * progressScale

        canvas.drawArc(oval, startAngle.toFloat(), animatedValue, false, paint)

        paint.strokeWidth = AppUtils.dpToPx(2).toFloat()

        // The inner ring has a fixed radius of 84 dp and follows the same start and sweep as the
        // outer arcs.
        val rr=AppUtils.dpToPx(84)
        val ovalCenter = RectF(
            (width / 2 - rr).toFloat(), (width / 2 - rr).toFloat(),
            (width / 2 + rr).toFloat(), (width / 2 + rr).toFloat()
        )
        paint.color = ContextCompat.getColor(context, R.color.boostPanelCircleColor)
        canvas.drawArc(ovalCenter, startAngle.toFloat(), sweepAngle.toFloat(), false, paint)
        paint.color = Color.WHITE


        canvas.save()
        // Subtracting 120° makes 0° of progress point the needle at the first tick. At 120° the
        // needle points straight up. The pivot sits 1 px up and left of the center.
        canvas.rotate(animatedValue - 120f, (width / 2 - 1).toFloat(), (height / 2 - 1).toFloat())

        centerBitmap?.let {
            // The needle is drawn pointing up in the unrotated frame: 12 dp wide, running from 7
            // dp to 120 dp below the background stroke width from the top edge.
            val dstRect = Rect(
                width / 2 - AppUtils.dpToPx(6),
                circleBgWidth.toInt() + AppUtils.dpToPx(7),
                width / 2 + AppUtils.dpToPx(6),
                circleBgWidth.toInt() + AppUtils.dpToPx(120)
            )
            val srcRect = Rect(0, 0, it.width, it.height)
            canvas.drawBitmap(it, srcRect, dstRect, paint)
        }


        canvas.restore()
    }

    private companion object {
        private fun updateProgress(view: BoostPanelView, animator: ValueAnimator) {
            // Converts the animator's degrees back to progress units, for example 180° / 3.6 = 50.
            // The redraw then uses that value.
            view.animatedValue = animator.animatedValue as Float
            view.progress = view.animatedValue / view.progressScale
            view.invalidate()
        }
    }

    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    fun getMaxProgress(): Float = maxProgress

    fun setMaxProgress(mProgressEndNum: Float) {
        // A negative maximum throws IllegalArgumentException with a message from
        // StringLookup.decode.
        require(mProgressEndNum >= 0) { StringLookup.decode("") }
        maxProgress = mProgressEndNum
        // Current progress is not rescaled and no redraw is requested. With progress 50, changing
        // max from 100 to 200 drops the scale from 3.6 to 1.8, so the next draw shows 90° instead
        // of 180°.
        progressScale = sweepAngle / mProgressEndNum
    }
}
