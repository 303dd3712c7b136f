// Stand-in for the analytics service: an event is written to the log under the tag "AnalyticsTracker".
package shared.metrics.events

import android.os.Bundle
import android.util.Log

object AnalyticsTracker {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("AnalyticsTracker", "$name $params")
    }
}
