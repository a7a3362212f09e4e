/*
 * Restores a saved color: false gives an unset Tint, and an Int goes through Tints.fromInt.
 */
package app.mapping

import functions.Mapper
import graphics.Tint
import graphics.Tints

class ParamValueMapper : Mapper {
    override fun invoke(param1: Any?): Any? = if (param1 == false) Tint(Tint.UNSET) else Tint(Tints.fromInt(param1 as Int))

    companion object {
        @JvmField
        val instance = ParamValueMapper()
    }
}
