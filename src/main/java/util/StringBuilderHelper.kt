package util

/** Builds a string of known length in a builder of that capacity (the generated JSON adapters' toString). */
object StringBuilderHelper {
    fun build(capacity: Int, text: String): String = StringBuilder(capacity).append(text).toString()
}
