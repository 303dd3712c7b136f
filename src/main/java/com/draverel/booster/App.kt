/*
 * Sets up process-wide state before any activity runs: the context AppUtils reads, the activity
 * tracker and the home entry config that the home cards require.
 */
package com.draverel.booster

import android.app.Application
import app.shared.core.lifecycle.activity.ActivityTracker
import app.shared.core.settings.home.entry.HomeEntryConfig
import com.draverel.booster.base.utils.AppUtils

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppUtils.context = this
        registerActivityLifecycleCallbacks(ActivityTracker)
        HomeEntryConfig.instance = HomeEntryConfig()
    }
}
