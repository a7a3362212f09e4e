package playerbridge

/** Builds the failure that a comparison of values with no order throws. */
object Failures {
    @JvmStatic
    fun create(value: Any?): RuntimeException = IllegalArgumentException("No order defined for $value")
}
