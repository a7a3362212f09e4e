/*
 * Tags the socket traffic of each request with the current thread's hash code so Android network
 * statistics can attribute it.
 */
package app.ads2

import android.net.TrafficStats
import okhttp3.Interceptor
import okhttp3.Response

class TrafficStatsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        TrafficStats.setThreadStatsTag(Thread.currentThread().hashCode())
        try {
            val request = chain.request()
            return chain.proceed(request)
        } finally {
            // Cleared in finally so the tag does not carry over to later work on this pooled
            // thread.
            TrafficStats.clearThreadStatsTag()
        }
    }
}
