/*
 * Finds the ResultCodes entry matching a numeric code and attaches message and details to it.
 */
package ui.fullscreen

internal object CodeResolver {

    fun resolveFrom(code: Int, message: String? = null, details: String? = null): ResultCodes? {
        // Returns null when no entry matches, and a match overwrites message and details on the
        // shared enum instance, so omitted arguments reset them to null.
        return ResultCodes.entries.firstOrNull { it.code == code }?.also {
            it.message = message
            it.details = details
        }
    }

}
