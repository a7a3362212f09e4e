/*
 * Shared empty config state whose private constructor leaves EMPTY as its single instance.
 */
package ke

internal class EmptyConfigState private constructor() : ConfigStateBase() {
    companion object {
        val EMPTY: EmptyConfigState = EmptyConfigState()
    }
}
