/*
 * Declares one call, cancel, that a home card's running work must provide.
 */
package app.shared.core.lifecycle.task

/** Work that a home card runs while it is shown. */
interface CardTask {
    fun cancel()
}
