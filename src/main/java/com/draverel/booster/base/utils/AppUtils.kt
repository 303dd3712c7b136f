/*
 * Process-wide helpers built on the application context that App stores in AppUtils.context,
 * covering strings, sizes, dp conversion, toasts, storage use and the storage permission, plus
 * extension functions for click debouncing and activity state. Any call that reads context before
 * App.onCreate fails, because the lateinit property is still unset.
 */
package com.draverel.booster.base.utils

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

@SuppressLint("StaticFieldLeak")
object AppUtils {
    /** The application's context, handed in by App. */
    lateinit var context: Context

    /**
     * With attachToRoot true, the inflated layout is added to parent, and the returned view is
     * parent itself rather than the new layout.
     */
    fun inflateLayout(parent: ViewGroup, layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, true)

    fun cancelAnimator(animator: Animator?) {
        animator?.cancel()
    }

    fun formatString(id: Int, vararg args: Any?): String = context.getString(id, *args)

    fun getString(id: Int): String = context.getString(id)

    fun loadString(id: Int): String = getString(id)

    fun formatSize(size: Long): String = Formatter.formatFileSize(context, size)

    /**
     * Rounds to the nearest pixel: 24 dp at density 2.75 is 66, plus 0.5 gives 66.5, which
     * truncates to 66.
     */
    fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun showToast(stringId: Int) {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show()
    }

    fun setClickListener(view: View, clickHandler: (View) -> Unit) {
        view.setOnClickListener { clickHandler(it) }
    }

    /** The used share of the data partition, in percent. */
    fun getUsedPercent(): Int {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Example: 64 GB total and 16 GB free gives 48 × 100 / 64 = 75. The product stays in Long,
        // the division floors, and coerceAtLeast(1) keeps a zero total from dividing by zero.
        return ((stat.totalBytes - stat.availableBytes) * 100 / stat.totalBytes.coerceAtLeast(1)).toInt()
    }

    fun hasPermission(): Boolean = ContextCompat.checkSelfPermission(
        context, Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
}

private const val SINGLE_CLICK_INTERVAL = 500L

/** Like a click listener, but a repeat click within [SINGLE_CLICK_INTERVAL] ms is ignored. */
fun View.onSingleClick(action: (View) -> Unit) {
    // Starting at minus the interval lets the first click pass, since elapsedRealtime is never
    // negative. Each call keeps its own lastClick inside the listener.
    var lastClick = -SINGLE_CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Clicks at 1000, 1300 and 1600 ms: the first runs; 1300 comes 300 ms later and is
        // dropped; 1600 comes 600 ms after the last accepted click and runs. Dropped clicks do not
        // move lastClick.
        if (now - lastClick >= SINGLE_CLICK_INTERVAL) {
            lastClick = now
            action(it)
        }
    }
}

fun stringOf(id: Int): String = AppUtils.getString(id)

fun textOf(id: Int): CharSequence = AppUtils.context.getText(id)

fun Long.formatFileSize(): String = AppUtils.formatSize(this)

fun Activity.isActivityInUI(): Boolean = !isFinishing && !isDestroyed

/** Dark status-bar icons, for a light status bar. */
fun setupStatusBar(activity: Activity) {
    WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = true
}

/** Ads show unless the user has paid; this app has no billing, so nothing can pay. */
fun shouldShowAds(): Boolean = true
