/*
 * Loops through three steps: wait while inactive, draw one frame, then pause about a frame's time.
 */
package shared.app.core.module.wallpaper

/** Draws the renderer's frames while active, until [quit]. */
class RenderThread(private val renderer: WallpaperRenderer) : Thread() {
    /**
     * A java.lang.Object because Kotlin's Any has no wait or notify; it guards both active and
     * running.
     */
    private val lock = java.lang.Object()
    private var active = true
    private var running = true

    fun setActive(active: Boolean) {
        synchronized(lock) {
            this.active = active
            lock.notifyAll()
        }
    }

    /** Ends the thread, and waits for it so that no frame is drawn after. */
    fun quit() {
        synchronized(lock) {
            running = false
            lock.notifyAll()
        }
        // A thread that joins itself would never return, so quit called from inside the loop skips
        // the wait.
        if (currentThread() != this) join()
    }

    override fun run() {
        while (true) {
            synchronized(lock) {
                while (running && !active) lock.wait()
                if (!running) return
            }
            // Drawn outside the lock, so a frame in progress does not hold up setActive or quit.
            renderer.drawFrame()
            synchronized(lock) {
                // A timed wait rather than a sleep: frames come at most every 16 ms, and notifyAll
                // cuts the pause short.
                if (running) lock.wait(FRAME_MS)
            }
        }
    }

    private companion object {
        const val FRAME_MS = 16L
    }
}
