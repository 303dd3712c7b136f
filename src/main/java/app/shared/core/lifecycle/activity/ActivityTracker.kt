/*
 * Registered by App, so it sees every activity's lifecycle. It acts only on creation and
 * destruction, which means the map holds each activity from onCreate to onDestroy.
 */
package app.shared.core.lifecycle.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the live activities, in the order they were created, with their creation time. */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Keys keep creation order because LinkedHashMap keeps insertion order; values are wall-clock
     * milliseconds from System.currentTimeMillis.
     */
    val mActivityList = LinkedHashMap<Activity, Long>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivityList[activity] = System.currentTimeMillis()
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivityList.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
