package strings

/** The text of a StringBuilder sized for it (the generated adapters' toString). */
object StringBuilders {
    fun ofCapacity(capacity: Int, text: String): String = StringBuilder(capacity).append(text).toString()
}
