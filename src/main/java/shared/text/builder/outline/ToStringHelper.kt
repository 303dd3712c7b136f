/*
 * Appends a value, then a separator; for example, appendInt(sb, 3, ", ") adds "3, ".
 */
package shared.text.builder.outline

object ToStringHelper {
    fun appendString(sb: StringBuilder, value: String, next: String) {
        sb.append(value).append(next)
    }

    fun appendInt(sb: StringBuilder, value: Int, next: String) {
        sb.append(value).append(next)
    }
}
