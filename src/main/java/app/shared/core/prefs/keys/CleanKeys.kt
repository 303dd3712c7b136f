/*
 * Builds preference keys from a clean type's name; for example, flagKey(PHOTO) gives
 * "clean_flag_PHOTO".
 */
package app.shared.core.prefs.keys

import app.shared.core.feature.clean.CleanType

object CleanKeys {
    fun flagKey(type: CleanType): String = "clean_flag_" + type.name

    fun stampKey(type: CleanType): String = "clean_stamp_" + type.name
}
