package eventstore

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent

/** The stored analytics events and their upload. */
interface EventRepository {
    suspend fun insert(event: O7AnalyticsEvent)

    suspend fun count(): Int

    /** Whether an event waits that is to be sent at once. */
    suspend fun shouldSend(): Boolean

    /** Sends the oldest [batchSize] events and deletes them once the backend took them. */
    suspend fun sendBatch(batchSize: Int)

    /** Sends every stored event. */
    suspend fun sendAll()
}
