/*
 * Subclasses override draw and the hooks, which do nothing here. RenderThread calls drawFrame
 * repeatedly, and the frame counter it advances drives the animation.
 */
package shared.app.core.module.wallpaper

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.SurfaceHolder
import kotlin.math.cos
import kotlin.math.sin

/** Draws the moving wallpaper into its surface, a frame a call of [drawFrame]. */
abstract class WallpaperRenderer(private val holder: SurfaceHolder) {
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var frame = 0

    open fun onCreate(holder: SurfaceHolder) {}

    open fun onSurfaceCreated(holder: SurfaceHolder) {}

    open fun onSurfaceDestroyed(holder: SurfaceHolder) {}

    open fun onTouchEvent(event: MotionEvent) {}

    open fun onVisibilityChanged(visible: Boolean) {}

    fun drawFrame() {
        // lockCanvas returns null when no surface is ready; the frame is then skipped and the
        // counter does not advance.
        val canvas = holder.lockCanvas() ?: return
        try {
            draw(canvas, frame++)
        } finally {
            // In finally, so the canvas is posted and the surface unlocked even when draw throws.
            holder.unlockCanvasAndPost(canvas)
        }
    }

    /** A dark background with a light ball going round the centre. */
    protected open fun draw(canvas: Canvas, frame: Int) {
        canvas.drawColor(Color.rgb(16, 24, 64))
        // 0.05 radians per frame, so a full orbit takes about 126 frames, roughly 2 s at the 16 ms
        // pause. On a 1080-wide canvas the orbit radius is 270 px and the ball's radius 90 px.
        val angle = frame * 0.05
        val radius = minOf(canvas.width, canvas.height) / 4f
        paint.color = Color.rgb(80, 170, 255)
        canvas.drawCircle(
            canvas.width / 2f + radius * cos(angle).toFloat(),
            canvas.height / 2f + radius * sin(angle).toFloat(),
            radius / 3, paint
        )
    }
}
