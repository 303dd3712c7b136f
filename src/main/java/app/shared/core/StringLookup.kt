/*
 * The three lookups are interchangeable: a caller may use any of them and gets back the same text
 * it passed in.
 */
package app.shared.core

/** The app's hidden strings are looked up here; each call hands its argument back as it is. */
object StringLookup {
    fun get(value: String): String = value

    fun resolve(value: String): String = value

    fun decode(value: String): String = value
}
