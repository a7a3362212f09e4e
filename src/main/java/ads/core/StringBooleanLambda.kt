/*
 * A (String, Boolean) callback that ignores its arguments, shared as a single instance.
 */
package ads.core

import kotlin.jvm.internal.Lambda

class StringBooleanLambda(arity: Int) : Lambda<Unit>(arity), kotlin.jvm.functions.Function2<String, Boolean, Unit> {
    override fun invoke(p1: String, p2: Boolean) {}

    companion object {
        @JvmField
        val instance = StringBooleanLambda(2)
    }
}
