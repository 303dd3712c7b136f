/*
 * A process-wide nullable instance that stays null until App.onCreate assigns it.
 */
package app.shared.core.settings.home.entry

/** The home entries' configuration; the home cards need [instance], which App sets. */
class HomeEntryConfig {
    companion object {
        var instance: HomeEntryConfig? = null
    }
}
