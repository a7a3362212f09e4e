/*
 * Adapts a one-argument callback as a predicate: test passes only the value to it and casts the
 * result to Boolean, while hashCode and toString delegate to it.
 */
package app.predicate

import functions.SingleArgCallback
import kotlin.reflect.KClass

class FunctionPredicateHandler(
        targetClass: KClass<*>,
        val predicate: SingleArgCallback
) : PredicateHandler(targetClass) {
    override fun test(target: Any, parameter: Any): Boolean {
        return predicate.invoke(parameter) as Boolean
    }

    override fun hashCode(): Int {
        return predicate.hashCode()
    }

    override fun toString(): String {
        return predicate.toString()
    }
}
