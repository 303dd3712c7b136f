/*
 * A readability check only: it reports false when the temperature file is missing or unreadable.
 */
package app.shared.core.feature.device

import java.io.File

object CpuState {
    /** Whether the CPU temperature can be read, from the first thermal zone. */
    fun isAvailable(): Boolean = File("/sys/class/thermal/thermal_zone0/temp").canRead()
}
