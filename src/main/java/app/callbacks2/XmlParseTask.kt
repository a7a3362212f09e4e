/*
 * Defers an em_2 parse as a no-argument function: kind 0 calls em_2.a, and any other kind calls
 * em_2.b with the same three values.
 */
package app.callbacks2

import com.inmobi.media.em_2

import kotlin.jvm.internal.G_2

import org.xmlpull.v1.XmlPullParser

class XmlParseTask(
    private val parser: XmlPullParser,
    private val xmlHandler: em_2,
    private val state: G_2,
    private val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> em_2.a(parser, xmlHandler, state)
        else -> em_2.b(parser, xmlHandler, state)
    }
}
