/*
 * Stores wall-clock times in the "stamps" preferences file, one long per key; recording the same
 * key again overwrites the earlier time.
 */
package app.shared.core.storage.kv.stamps

import android.content.Context
import com.draverel.booster.base.utils.AppUtils

object StampStore {
    const val PREFS = "stamps"

    /** Records now, in ms, under [key]. */
    fun record(key: String) {
        AppUtils.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putLong(key, System.currentTimeMillis()).apply()
    }
}
