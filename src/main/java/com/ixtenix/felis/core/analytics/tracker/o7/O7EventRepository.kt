package com.ixtenix.felis.core.analytics.tracker.o7

import androidx.lifecycle.Lifecycle
import appstate.ApplicationState
import com.ixtenix.felis.core.FelisCore
import dagger.Lazy
import eventstore.EventRepository
import injection.TrackerDependencies
import runtime.CommonQueryParams

/**
 * The O7 events in the Felis database, and their upload: batches go to the events URL with the
 * common query parameters (app, version, platform, language, country, uid) and the session's
 * headers; a batch is deleted once the backend took it.
 */
internal class O7EventRepository(
    private val applicationState: Lazy<ApplicationState>,
    private val commonQueryParams: CommonQueryParams,
    private val component: Lazy<TrackerDependencies>,
) : EventRepository {
    private val dao get() = component.get().database.get().o7AnalyticsEventsDao()

    override suspend fun insert(event: O7AnalyticsEvent) =
        dao.insertWithOverflow(event.copy(appVersion = FelisCore.appDeviceContext.appVersion))

    override suspend fun count(): Int = dao.count()

    override suspend fun shouldSend(): Boolean = dao.hasImmediateEvent()

    override suspend fun sendBatch(batchSize: Int) = send(batchSize, false)

    override suspend fun sendAll() {
        while (dao.count() > 0) send(BATCH_SIZE, true)
    }

    private suspend fun send(batchSize: Int, force: Boolean) {
        val sender = component.get().eventSender
        dao.sendEventsBatch {
            val batch = dao.getBatch(batchSize)
            if (batch.isNotEmpty()) {
                val query = commonQueryParams.build(null, FelisCore.appDeviceContext.uid).entries
                    .joinToString("&") { (key, value) -> key + "=" + java.net.URLEncoder.encode(value.toString(), "UTF-8") }
                val foreground = applicationState.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                sender.get().postEvents(sender.url() + "?" + query, force, sender.headers() + ("fg" to foreground.toString()), batch)
            }
            batch.map { it.seqNum }
        }
    }

    private companion object {
        const val BATCH_SIZE = 500
    }
}
