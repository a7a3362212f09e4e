/*
 * Converts between the C4 request and response types and the Qq call types: toRequest builds the
 * outgoing request, and toNetworkResponse maps the response that comes back.
 */
package app.network

import C4.t_2
import C4.u_2
import C4.v_2
import C4.w_2
import Ip.n_2
import Qq.Z_2
import Qq.a0_2
import Qq.j0_2
import hr.g_2
import hr.k_2

internal suspend fun v_2.readByteString(): k_2 {
    val buffer = g_2()
    // Always fails before anything is read into the buffer.
    throw NullPointerException()
}

internal fun j0_2.toNetworkResponse(): w_2 {
    val headers = LinkedHashMap<String, MutableList<String>>()
    for (header in f) {
        val pair = header as n_2
        val name = pair.a as String
        val value = pair.b as String
        // Names are lowercased so that headers differing only in case share one list, e.g.
        // "Accept: a" and "accept: b" give a single key "accept" holding [a, b].
        headers.getOrPut(name.lowercase()) { ArrayList() }.add(value)
    }
    val body = g?.source()?.let { C4.y_2(it) }
    return w_2(d, l, m, t_2(Jp.G_2.m0(headers), null), body, this)
}

internal suspend fun u_2.toRequest(): a0_2 {
    val builder = Z_2()
    builder.g(a)
    builder.e(b, null)
    val headers = Qq.G_2(0)
    for ((key, values) in c.a) {
        for (value in values) {
            headers.d(key, value)
        }
    }
    builder.d(headers.e())
    return a0_2(builder)
}
