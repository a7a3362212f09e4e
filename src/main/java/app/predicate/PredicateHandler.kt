/*
 * Answers calls on a reflective proxy by matching each method by name, return type and argument
 * count, so subclasses supply only test. hashCode and toString go to the handler's own overrides,
 * and any other method throws UnsupportedOperationException.
 */
package app.predicate

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlin.reflect.KClass
import kotlin.reflect.cast

// Backs a reflective proxy that exposes a single-argument "test" method.
abstract class PredicateHandler(val targetClass: KClass<*>) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any {
        return if (method.name == "test" && method.returnType == Boolean::class.java && args?.size == 1) {
            // The argument is cast to targetClass before test runs, so a value of the wrong type,
            // or null, throws instead of reaching the subclass.
            test(proxy, targetClass.cast(args[0]))
        } else if (method.name == "equals" && method.returnType == Boolean::class.java && args?.size == 1) {
            // Identity comparison: a proxy equals only itself, even when another proxy shares the
            // same handler.
            proxy === args[0]
        } else if (method.name == "hashCode" && method.returnType == Int::class.java && args == null) {
            hashCode()
        } else if (method.name == "toString" && method.returnType == String::class.java && args == null) {
            toString()
        } else {
            throw UnsupportedOperationException("Unexpected method call object:$proxy, method: $method, args: $args")
        }
    }

    abstract fun test(target: Any, parameter: Any): Boolean
}
