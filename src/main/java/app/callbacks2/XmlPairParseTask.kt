/*
 * Defers one of two static em_2 parse calls as a no-argument function. The two constructors take
 * the same four values in different parameter orders; the chosen constructor sets kind, and invoke
 * passes the values to the overload whose argument order matches.
 */
package app.callbacks2

import com.inmobi.media.em_2

import kotlin.jvm.internal.G_2

import org.xmlpull.v1.XmlPullParser

class XmlPairParseTask : () -> Any? {

    private val kind: Int
    private val parser: XmlPullParser
    private val xmlHandler: em_2
    private val firstCounter: G_2
    private val secondCounter: G_2

    constructor(
        parser: XmlPullParser,
        firstCounter: G_2,
        xmlHandler: em_2,
        secondCounter: G_2,
    ) {
        kind = 1
        this.parser = parser
        this.firstCounter = firstCounter
        this.xmlHandler = xmlHandler
        this.secondCounter = secondCounter
    }

    constructor(
        parser: XmlPullParser,
        xmlHandler: em_2,
        firstCounter: G_2,
        secondCounter: G_2,
    ) {
        kind = 0
        this.parser = parser
        this.xmlHandler = xmlHandler
        this.firstCounter = firstCounter
        this.secondCounter = secondCounter
    }

    /**
     * Kind 0 passes the handler before the first G_2 value, and any other kind passes the first
     * G_2 value before the handler.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> em_2.a(parser, xmlHandler, firstCounter, secondCounter)
        else -> em_2.a(parser, firstCounter, xmlHandler, secondCounter)
    }
}
