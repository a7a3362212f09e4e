/*
 * Suspends while parsing a preamble into holder.a, then calls c() on it.
 */
package app.billing.io

import io.ktor.utils.io.i0_2
import io.ktor.utils.io.p0_2
import preamble.PreambleSource

suspend fun parsePreamble(parser: PreambleSource, buffer: i0_2, holder: p0_2): Unit {
    parsePreambleImpl(parser, buffer, holder.a, 8193L)

    holder.a.c()
}
