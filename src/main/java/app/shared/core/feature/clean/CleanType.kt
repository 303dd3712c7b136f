/*
 * Names the kinds of cleaning; CleanKeys builds preference keys from these constant names.
 */
package app.shared.core.feature.clean

enum class CleanType {
    PHOTO
}
