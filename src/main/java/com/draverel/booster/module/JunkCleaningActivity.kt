/*
 * Opened through start, which logs where it came from and passes the freed size in bytes as an
 * extra. onCreate formats that size into the junk_freed text and animates the panel from 0 to the
 * data partition's used percent.
 */
package com.draverel.booster.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.draverel.booster.R
import com.draverel.booster.base.utils.AppUtils
import com.draverel.booster.base.utils.formatFileSize
import com.draverel.booster.module.speedup.widget.BoostPanelView
import shared.metrics.events.AnalyticsTracker

/** The cleaning screen: the size freed, the optimizing animation and the storage gauge. */
class JunkCleaningActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_junk_cleaning)
        // A missing extra reads as 0, so the screen then shows a zero size, as it does when
        // HomeFragment opens it.
        findViewById<TextView>(R.id.freedTextView).text =
            AppUtils.formatString(R.string.junk_freed, intent.getLongExtra(EXTRA_SIZE, 0).formatFileSize())
        findViewById<BoostPanelView>(R.id.boostPanelView).animateProgress(0f, AppUtils.getUsedPercent().toFloat())
    }

    companion object {
        private const val EXTRA_SIZE = "size"

        /**
         * from only tags the analytics event; it is not passed on to the activity.
         */
        fun start(activity: Activity, size: Long, from: String) {
            AnalyticsTracker.logEvent("junk_cleaning", Bundle().apply { putString("from", from) })
            activity.startActivity(Intent(activity, JunkCleaningActivity::class.java).putExtra(EXTRA_SIZE, size))
        }
    }
}
