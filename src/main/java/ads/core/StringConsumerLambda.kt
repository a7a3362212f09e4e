/*
 * The two shared instances differ only in id; invoke branches on id, but both branches are empty,
 * so either one behaves the same for every input.
 */
package ads.core

import kotlin.jvm.internal.Lambda

/** Callbacks that accept a String and do nothing. */
class StringConsumerLambda(arity: Int, val id: Int) : Lambda<Unit>(arity), kotlin.jvm.functions.Function1<String, Unit> {
    override fun invoke(p1: String) {
        when (id) {
            0 -> {}
            else -> {}
        }
    }

    companion object {
        @JvmField
        val ignoreUnusedVar = StringConsumerLambda(1, 0)

        @JvmField
        val ignoreItem = StringConsumerLambda(1, 1)
    }
}
