package com.ixtenix.sabretooth.start

import org.json.JSONArray
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * The engine's part in the start: one line is one call that the engine's Java bridge makes on the
 * running game activity, or on the binding that one of its getters returns.
 *
 *     getAppVersion
 *     openUrl https://example.com/?id=42
 *     setReminders ["[{\"id\":1,\"text\":\"Come back\",\"time\":60}]"]
 *     getLoadingScreen.show
 *     getLoadingScreen.setProgress 0.5
 *     getSystemFeatureController(vibrate).isSupported
 *
 * A line is a chain of calls joined by '.', each `name` or `name(arg,arg)`; the last one takes the
 * rest of the line as its arguments: a JSON array, or words split on white space. An activity or
 * a callback that a call takes is passed as the engine's bridge passes it: the game activity, and
 * a callback whose calls are printed as what the engine receives.
 */
class EngineConsole(private val root: () -> Any) {

    fun run(line: String): String {
        val text = line.trim()
        val space = text.indexOf(' ')
        val chain = if (space < 0) text else text.substring(0, space)
        val rest = if (space < 0) "" else text.substring(space + 1).trim()
        val segments = split(chain)
        var target: Any? = root()
        segments.forEachIndexed { i, segment ->
            val open = segment.indexOf('(')
            val name = if (open < 0) segment else segment.substring(0, open)
            val args = when {
                open >= 0 -> segment.substring(open + 1, segment.lastIndexOf(')'))
                    .split(',').map { it.trim() }.filter { it.isNotEmpty() }
                i == segments.lastIndex -> words(rest)
                else -> emptyList()
            }
            val receiver = target ?: throw IllegalStateException("null before .$name")
            target = call(receiver, name, args)
        }
        return describe(target)
    }

    private fun split(chain: String): List<String> {
        val out = ArrayList<String>()
        var depth = 0
        val current = StringBuilder()
        for (c in chain) {
            when {
                c == '(' -> { depth++; current.append(c) }
                c == ')' -> { depth--; current.append(c) }
                c == '.' && depth == 0 -> { out.add(current.toString()); current.setLength(0) }
                else -> current.append(c)
            }
        }
        out.add(current.toString())
        return out.filter { it.isNotEmpty() }
    }

    private fun words(rest: String): List<Any?> = when {
        rest.isEmpty() -> emptyList()
        rest.startsWith("[") -> JSONArray(rest).let { array -> List(array.length()) { array.opt(it) } }
        else -> rest.split(Regex("\\s+"))
    }

    private fun call(receiver: Any, name: String, args: List<Any?>): Any? {
        val candidates = receiver.javaClass.methods.filter { it.name == name && it.parameterCount == args.size }
            .ifEmpty { receiver.javaClass.methods.filter { it.name == name && it.parameterTypes.count { t -> !supplied(t) } == args.size } }
        if (candidates.isEmpty()) {
            throw NoSuchMethodException("${receiver.javaClass.name}.$name with ${args.size} argument(s)")
        }
        var failure: Exception? = null
        for (method in candidates) {
            val converted = try {
                val given = args.iterator()
                method.parameterTypes.map { type ->
                    if (method.parameterCount != args.size && supplied(type)) supply(type) else convert(given.next(), type)
                }
            } catch (e: IllegalArgumentException) {
                failure = e
                continue
            }
            return invoke(method, receiver, converted)
        }
        throw failure ?: IllegalArgumentException("no $name takes $args")
    }

    /**
     * What the engine's bridge passes itself: the game activity, and its own callback object
     * (whose calls are printed as what the engine receives).
     */
    private fun supplied(type: Class<*>) = android.app.Activity::class.java.isAssignableFrom(type) ||
        (type.isInterface && !type.name.startsWith("java."))

    private fun supply(type: Class<*>): Any =
        if (type.isInterface) {
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when (method.name) {
                    "toString" -> type.simpleName
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.get(0)
                    else -> println("engine <- ${type.simpleName}.${method.name}(${args?.joinToString(",").orEmpty()})")
                }
            }
        } else {
            root()
        }

    private fun invoke(method: Method, receiver: Any, args: List<Any?>): Any? = try {
        method.isAccessible = true
        method.invoke(receiver, *args.toTypedArray())
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }

    private fun convert(value: Any?, type: Class<*>): Any? {
        if (value == null || value == org.json.JSONObject.NULL || value.toString() == "null") {
            if (type.isPrimitive) throw IllegalArgumentException("null for $type")
            return null
        }
        val s = value.toString()
        return when (type) {
            String::class.java, CharSequence::class.java, Any::class.java -> s
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> s.toInt()
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> s.toLong()
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> s.toFloat()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> s.toDouble()
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> when (s) {
                "true" -> true
                "false" -> false
                else -> throw IllegalArgumentException("not a boolean: $s")
            }
            Array<String>::class.java -> (value as? JSONArray ?: JSONArray(s)).let { a -> Array(a.length()) { a.getString(it) } }
            ByteArray::class.java -> s.toByteArray()
            else -> throw IllegalArgumentException("can't pass $s as ${type.simpleName}")
        }
    }

    private fun describe(value: Any?): String = when (value) {
        null, Unit -> "null"
        is Array<*> -> value.contentToString()
        is String, is Number, is Boolean -> value.toString()
        else -> "${value.javaClass.name}@${Integer.toHexString(System.identityHashCode(value))}"
    }
}
