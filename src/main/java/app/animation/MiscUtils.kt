/*
 * Groups helpers that keep no state between calls: message reporting, tables from codes to names,
 * guarded callback calls that never let an error escape, intrinsic size queries made through a
 * layout modifier's measure, bit masks, simple hashes and string building.
 */
package app.animation

import kotlin.jvm.internal.Ref

import diagnostics.Reporter
import layout.DefaultIntrinsicMeasurable
import layout.IntrinsicMeasurable
import layout.IntrinsicMeasureScope
import layout.IntrinsicsMeasureScope
import node.IntrinsicMinMax
import node.IntrinsicWidthHeight
import node.LayoutModifierNode
import results.ResultUtils
import tasks.CompletionHandler
import tasks.ExecuteHandler
import text.TextValue
import unit.Constraints

object MiscUtils {
    /**
     * Passes value to ResultUtils.checkResult only for that call's effect; the returned ref is
     * new, its element is null, and it does not hold value.
     */
    fun createRef(value: Any?): Ref.ObjectRef<Any?> {
        ResultUtils.checkResult(value)
        return Ref.ObjectRef()
    }

    /**
     * Accepts only null; any other value throws ClassCastException.
     */
    fun checkNull(value: Any?) {
        if (value != null) {
            throw ClassCastException()
        }
    }

    /**
     * Reports the prefix followed by the number, so ("count=", 3) sends "count=3".
     */
    fun logWithInt(prefix: String, value: Int) {
        Reporter.report(StringBuilder(prefix).append(value).toString())
    }

    fun logWithString(prefix: String, value: String) {
        Reporter.report(StringBuilder(prefix).append(value).toString())
    }

    /**
     * Codes 1–10 give token names; any other code returns the text "null", not a null reference.
     */
    fun jsonTokenName(token: Int): String {
        return when (token) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }
    }

    /**
     * If onExecute throws, the error goes to onError; a failure inside onError is swallowed, so
     * this call never throws.
     */
    fun safeExecute(w: ExecuteHandler, value: Any?) {
        try {
            w.onExecute(value)
            return
        } catch (th: Throwable) {
            try {
                w.onError(th)
            } catch (th2: Throwable) {
            }
        }
    }

    /**
     * Measures with the node under constraints that set only maxWidth to the given size, wrapping
     * measurable as a Max/Height DefaultIntrinsicMeasurable, and returns the resulting height; the
     * width variants set maxHeight instead and return the width.
     */
    fun maxIntrinsicHeight(node: LayoutModifierNode, density: IntrinsicMeasureScope, measurable: IntrinsicMeasurable, constraints: Int): Int {
        val microState = DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Max, IntrinsicWidthHeight.Height, 2)
        val device = Constraints(maxWidth = constraints)
        return node.measure(IntrinsicsMeasureScope(density, density.layoutDirection), microState, device).height
    }

    fun maxIntrinsicWidth(node: LayoutModifierNode, density: IntrinsicMeasureScope, measurable: IntrinsicMeasurable, constraints: Int): Int {
        val microState = DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Max, IntrinsicWidthHeight.Width, 2)
        val device = Constraints(maxHeight = constraints)
        return node.measure(IntrinsicsMeasureScope(density, density.layoutDirection), microState, device).width
    }

    fun minIntrinsicHeight(node: LayoutModifierNode, density: IntrinsicMeasureScope, measurable: IntrinsicMeasurable, constraints: Int): Int {
        val microState = DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Min, IntrinsicWidthHeight.Height, 2)
        val device = Constraints(maxWidth = constraints)
        return node.measure(IntrinsicsMeasureScope(density, density.layoutDirection), microState, device).height
    }

    fun minIntrinsicWidth(node: LayoutModifierNode, density: IntrinsicMeasureScope, measurable: IntrinsicMeasurable, constraints: Int): Int {
        val microState = DefaultIntrinsicMeasurable(measurable, IntrinsicMinMax.Min, IntrinsicWidthHeight.Width, 2)
        val device = Constraints(maxHeight = constraints)
        return node.measure(IntrinsicsMeasureScope(density, density.layoutDirection), microState, device).width
    }

    /**
     * Uses the same guard as safeExecute: onError receives any failure of complete(), and errors
     * thrown from onError are dropped.
     */
    fun safeComplete(h: CompletionHandler) {
        try {
            h.complete()
            return
        } catch (th: Throwable) {
            try {
                h.onError(th)
            } catch (th2: Throwable) {
            }
        }
    }

    /**
     * Always sets bit 0x80, so combineFlags(1, 2, 4) is 0x87.
     */
    fun combineFlags(base: Int, f1: Int, f2: Int): Int {
        return base or f1 or f2 or 0x80
    }

    fun combineFlags4(base: Int, f1: Int, f2: Int, f3: Int): Int {
        return base or f1 or f2 or 0x80 or f3
    }

    /**
     * Accepts codes 1–8, and the same code can name a different trigger than in playTriggerName: 4
     * is "viewable" here but "playlist" there. Any other code throws NullPointerException.
     */
    fun autoplayTriggerName(type: Int): String {
        return when (type) {
            1 -> "external"
            2 -> "interaction"
            3 -> "clickthrough"
            4 -> "viewable"
            5 -> "settingsInteraction"
            6 -> "related-interaction"
            7 -> "autostart"
            8 -> "unknown"
            else -> throw NullPointerException()
        }
    }

    fun playTriggerName(type: Int): String {
        return when (type) {
            1 -> "external"
            2 -> "interaction"
            3 -> "clickthrough"
            4 -> "playlist"
            5 -> "viewable"
            6 -> "settingsInteraction"
            7 -> "related-interaction"
            8 -> "autostart"
            9 -> "repeat"
            10 -> "related-auto"
            11 -> "unknown"
            else -> throw NullPointerException()
        }
    }

    /**
     * Keeps only bits 0x100 and 0x80, so 0x1C5 becomes 0x180.
     */
    fun maskHighBits(value: Int): Int {
        return value and 0x180
    }

    fun maskHighBitsAlt(value: Int): Int {
        return value and 0x180
    }

    /**
     * Returns 0x40 when that bit is set, else 0.
     */
    fun extractFlag(value: Int): Int {
        return value and 0x40
    }

    fun extractFlagAlt(value: Int): Int {
        return value and 0x40
    }

    /**
     * Looks only at the low three bits: 4 returns true whatever flag is, and 3 returns true only
     * when flag is true. So 0x0C gives true and 0x0B gives flag.
     */
    fun isFlagged(value: Int, flag: Boolean): Boolean {
        val low3 = value and 7
        if (low3 == 4) {
            return true
        }
        return flag && low3 == 3
    }

    /**
     * For example, (5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
     */
    fun scaleAndOffset(base: Float, scale: Float, offset: Float, weight: Float): Float {
        return (base - scale) * offset + weight
    }

    /**
     * Hashes the float's bit pattern, so 0f and -0f hash differently; the Int arithmetic wraps on
     * overflow.
     */
    fun hashFloat(key: Float, seed: Int, prime: Int): Int {
        return (key.toBits() + seed) * prime
    }

    /**
     * Uses the same formula as hashFloat, with the string's hashCode in place of the bits;
     * overflow wraps.
     */
    fun hashString(seed: Int, prime: Int, key: String): Int {
        return (key.hashCode() + seed) * prime
    }

    fun hashObject(key: TextValue, seed: Int, prime: Int): Int {
        return (key.hashCode() + seed) * prime
    }

    fun concatIntSuffix(value: Int, prefix: String, suffix: String): String {
        return prefix + suffix + value
    }

    fun concatLong(value: Long, prefix: String, suffix: String): String {
        return StringBuilder(prefix).append(value).append(suffix).toString()
    }

    fun concatChar(prefix: String, value: Char, suffix: String): String {
        return prefix + value + suffix
    }

    fun concatCharSuffix(prefix: String, value: String, suffix: Char): String {
        return StringBuilder(prefix).append(value).append(suffix).toString()
    }

    fun concatFour(prefix: String, a: String, b: String, c: String): String {
        return prefix + a + b + c
    }

    /**
     * Appends to the caller's builder, which keeps the text, and returns everything the builder
     * holds, including any earlier content.
     */
    fun appendAll(builder: StringBuilder, v1: Int, v2: String, v3: Int, v4: String): String {
        builder.append(v2)
        builder.append(v1)
        builder.append(v4)
        builder.append(v3)
        return builder.toString()
    }

    fun appendLongChar(builder: StringBuilder, value: Long, suffix: Char): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }
}
