package app.insets

/** A float value that each emission sets. */
class UnitValue(var value: Float = 0f) {
    fun set(value: Float) {
        this.value = value
    }
}
