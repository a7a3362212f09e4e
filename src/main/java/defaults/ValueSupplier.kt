package defaults

/** The default value of a stored setting, by its kind: kind 9 is the grid data, none yet. */
class ValueSupplier(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        9 -> ""
        else -> null
    }
}
