package util

import java.math.BigDecimal

/** Numbers as the ad metadata writes them. */
object UnitConverter {
    /** A plain decimal with a dot and no exponent: 0.0012 gives "0.0012". */
    fun formatDecimal(value: Double): String = BigDecimal.valueOf(value).toPlainString()
}
