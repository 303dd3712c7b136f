/*
 * A contract with one call, close, that every entry ad provides.
 */
package app.shared.core.ads.entry

/** An ad shown in a home entry. */
interface EntryAd {
    fun close()
}
