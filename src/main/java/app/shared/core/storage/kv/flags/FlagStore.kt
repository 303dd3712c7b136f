/*
 * Writes boolean flags to the "flags" preferences file; apply updates memory at once and disk
 * later.
 */
package app.shared.core.storage.kv.flags

import android.content.Context
import com.draverel.booster.base.utils.AppUtils

object FlagStore {
    const val PREFS = "flags"

    fun put(key: String, value: Boolean) {
        AppUtils.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
