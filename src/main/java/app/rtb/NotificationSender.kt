/*
 * Adds notification details to each context's tracking URLs and sends each URL with that context's
 * payload. Any requestId, sessionId or price passed in is first written into every context, so the
 * values stay on those objects. A context without a creativeId sends nothing. Null or empty
 * contexts make the call return null.
 */
package app.rtb

import androidx.core.net.toUri
import app.tracking.TrackingSender

internal class NotificationSender {

    fun invokeNotification(
        notificationReason: NotificationReason,
        contexts: List<RtbContext>?,
        sessionId: String? = null,
        price: Double? = null,
        requestId: String? = null,
    ): Unit? = contexts?.takeIf { it.isNotEmpty() }?.forEach { context ->
        requestId?.also { context.requestId = it }
        sessionId?.also { context.sessionId = it }
        price?.also { context.price = it }

        val trackingList = context.trackingList?.takeIf { context.creativeId != null }?.map { item ->
            item.toUri().buildUpon().let {
                it.appendQueryParameter("c", notificationReason.name)
                it.appendQueryParameter("cI", context.creativeId)
                context.adData?.takeIf { adData -> adData.isNotEmpty() }?.let { adData ->
                    it.appendQueryParameter("aD", adData)
                }
                // LOAD adds rI. MISS adds sI, and adds eCP only for a positive price, so a price
                // of 0.0 is left out. Other reasons carry only c, cI and an optional aD.
                if (notificationReason == NotificationReason.LOAD) {
                    it.appendQueryParameter("rI", context.requestId)
                } else if (notificationReason == NotificationReason.MISS) {
                    it.appendQueryParameter("sI", context.sessionId)
                    context.price?.let { price ->
                        if (price > 0) {
                            it.appendQueryParameter("eCP", "$price")
                        }
                    }
                }
                it.build().toString()
            }
        }

        trackingList?.takeIf { it.isNotEmpty() }?.forEach { item ->
            TrackingSender.send(item, context.payload, {}, {})
        }
    }
}
