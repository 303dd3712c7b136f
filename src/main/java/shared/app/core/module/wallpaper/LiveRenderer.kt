/*
 * Touches and frames arrive on different threads: onTouchEvent stores the latest point, and every
 * frame draws it after the base scene.
 */
package shared.app.core.module.wallpaper

import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.SurfaceHolder

/** The set wallpaper: it also draws a ring where it was last touched. */
class LiveRenderer(holder: SurfaceHolder) : WallpaperRenderer(holder) {
    /**
     * One volatile reference holds both coordinates, so draw never pairs x from one touch with y
     * from another.
     */
    @Volatile
    private var touch: Pair<Float, Float>? = null

    override fun onTouchEvent(event: MotionEvent) {
        touch = event.x to event.y
    }

    override fun draw(canvas: Canvas, frame: Int) {
        super.draw(canvas, frame)
        val (x, y) = touch ?: return
        // The base draw sets paint's colour on every frame, so this white never carries over to
        // the ball. On a 1080×2400 surface the radius is 108 px.
        paint.color = Color.WHITE
        canvas.drawCircle(x, y, minOf(canvas.width, canvas.height) / 10f, paint)
    }
}
