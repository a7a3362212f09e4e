/*
 * Tracks one ad network session: its config, bidder data, prices and a set of lifecycle
 * timestamps. The shown, ready, loaded and closed getters stamp the clock on the first read while
 * the field is still zero, then return that same value. Merged extras and lastResult are derived
 * from the priority list of BidderData.
 */
package ad.selection

import bidder.BidderData
import com.ixtenix.inventory.api.core.AdUnits
import extras.BidderExtras
import selector.AdNetworkConfig

class AdSession2(
    sessionId: Long,
    val config: AdNetworkConfig,
    val identifier: Int,
    val adUnits: AdUnits?,
    val priority: List<BidderData>?,
    val preloaded: Boolean,
    var requestId: String?,
    val rawPrice: Double?,
    val price: Double?,
    val floorPrice: Double?
) {
    // A negative id is replaced by the last seven digits of the current time
    val sessionId: Long = if (sessionId < 0L) {
        // Keeps the last seven digits of the time, for example 1700000123456 becomes 123456.
        System.currentTimeMillis() % Math.pow(10.0, 7.0).toLong()
    } else {
        sessionId
    }
    val configId = config.id
    var results: List<Any>? = null
    var extras: Map<String, Any>? = null
    var elapsed: Long = 0L
    var requestedAt: Long? = null
    @JvmField
    var loadedAt: Long = 0
    @JvmField
    var readyAt: Long = 0
    var cachedAt: Long = 0
    @JvmField
    var closedAt: Long = 0
    var completedAt: Long = 0
    var filledAt: Long = 0
    @JvmField
    var shownAt: Long = 0
    val clock: () -> Long = { System.currentTimeMillis() }
    var impressions: ArrayList<Any?> = ArrayList()

    fun getShownAt(): Long {
        // Zero means unset, so a field that is reset to 0 through its public JVM field is stamped
        // again on the next read.
        if (shownAt == 0L) {
            shownAt = clock()
        }
        return shownAt
    }

    fun getReadyAt(): Long {
        if (readyAt == 0L) {
            readyAt = clock()
        }
        return readyAt
    }

    fun getLoadedAt(): Long {
        if (loadedAt == 0L) {
            loadedAt = clock()
        }
        return loadedAt
    }

    fun getClosedAt(): Long {
        if (closedAt == 0L) {
            closedAt = clock()
        }
        return closedAt
    }

    fun getMergedExtras(): HashMap<String, Any?>? {
        // A null list gives null and an empty list gives an empty map; when keys clash, later
        // bidders overwrite earlier ones.
        val data = priority ?: return null
        val merged = HashMap<String, Any?>()
        for (item in data) {
            item.extras?.let { merged.putAll(it) }
        }
        return merged
    }

    val lastResult: BidderData?
        get() = priority?.lastOrNull()

    fun getConfigTimeout(): Long = config.timeouts.loadTimeout

    val positivePrice: Double?
        get() = rawPrice?.takeIf { it != 0.0 }

    fun setExtras(bidderData: BidderData?) {
        // A null bidderData replaces extras with an empty map rather than null.
        this.extras = (bidderData?.let { data ->
            BidderExtras(data).map { entry -> entry.key to (entry.value as Any) }
        } ?: emptyList()).toMap()
    }
}
