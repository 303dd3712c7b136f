/*
 * Reads boolean feature flags from the "feature_flags" preferences file; a flag that was never
 * written reads as false.
 */
package app.misc.flags

import android.content.Context
import com.draverel.booster.base.utils.AppUtils

class FeatureFlags {
    fun isEnabled(name: String): Boolean =
        AppUtils.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(name, false)

    companion object {
        const val PREFS = "feature_flags"
        val instance = FeatureFlags()
    }
}
