/*
 * Shared default config state whose private constructor leaves DEFAULT as its single instance.
 */
package ke

internal class DefaultConfigState private constructor() : ConfigStateBase() {
    companion object {
        val DEFAULT: DefaultConfigState = DefaultConfigState()
    }
}
