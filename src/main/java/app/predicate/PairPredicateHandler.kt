/*
 * Tests Pair values with a two-argument callback: test casts first and second to firstClass and
 * secondClass, so a null or wrongly typed element throws, and the callback's result must be a
 * Boolean.
 */
package app.predicate

import android.util.Pair
import functions.TwoArgCallback
import kotlin.reflect.KClass
import kotlin.reflect.cast

class PairPredicateHandler(
        val firstClass: KClass<*>,
        val secondClass: KClass<*>,
        val function: TwoArgCallback
) : PredicateHandler(Pair::class) {
    override fun test(target: Any, parameter: Any): Boolean {
        parameter as Pair<*, *>
        return function.invoke(firstClass.cast(parameter.first), secondClass.cast(parameter.second)) as Boolean
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun toString(): String {
        return function.toString()
    }
}
