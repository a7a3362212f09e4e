package pq

import java.util.concurrent.Future

/** Marks a submitted task's future as deliberately not awaited. */
object w_2 {
    @JvmStatic
    fun a(future: Future<*>) {}
}
