/*
 * Auto-news full-screen inventory on top of FullScreenInventoryBase. It loads automatically on
 * each new session and delegates loading, showing and availability to o7Ads when that is present.
 * Pacing comes from loadDelay: it waits until the start of the calendar day after the last
 * dismissal, which the repository stores through recordDismissTime. Once the session is
 * initialized, it also waits at least a full day.
 */
package com.ixtenix.felis.inventory.autonews

import android.app.Activity
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.inventory.AdLoadListener
import com.ixtenix.felis.inventory.FullScreenInventoryBase
import common.InventoryTrigger
import common.InventoryCallbacks
import autonews.AutoNewsInventory
import autonews.AutoNewsRepository
import ads.AdLoader
import java.util.Calendar
import kotlin.math.max

internal class AutoNewsImpl(private val repository: AutoNewsRepository) :
    AutoNewsInventory,
    FullScreenInventoryBase() {

    private val sessionEvents = setOf(InventoryTrigger.OnNewSession)

    override val autoLoadEventSet: Set<InventoryTrigger>
        get() = sessionEvents

    // Delays loading until the day after the last dismissal, and at least a day once the session is initialized
    override val loadDelay: Long?
        get() {
            // Before the session is initialized, only the calendar-day rule applies, so the delay
            // can be zero.
            val minDelay = if (session.isInitialized) DAY_IN_MILLIS else 0L
            val lastAutoNewsRemainingInSeconds =
                Calendar.getInstance().apply { timeInMillis = repository.getDismissTime() }
            val lastAutoNewsCooldown =
                Calendar.getInstance()
                    .apply {
                        set(
                            lastAutoNewsRemainingInSeconds[Calendar.YEAR],
                            lastAutoNewsRemainingInSeconds[Calendar.MONTH],
                            lastAutoNewsRemainingInSeconds[Calendar.DAY_OF_MONTH],
                            0,
                            0
                        )
                        // Calendar.add rolls the month and year over, so a dismissal on a month's
                        // last day targets the next month's first day.
                        add(Calendar.DAY_OF_MONTH, 1)
                    }
            // Example: dismissed at 15:00 and checked one hour later, the next-day target is 8
            // hours away, giving 28,800,000 ms. If the session is initialized, the minimum of
            // 86,400,000 wins. A target already in the past is clamped to zero.
            return max(
                minDelay,
                max((lastAutoNewsCooldown.timeInMillis - nowMillis()), 0L)
            )
        }

    override fun isAvailable(): Boolean {
        return o7Ads?.isAutoNewsEnabled() ?: false
    }

    override fun isShowing(): Boolean {
        return true
    }

    /**
     * No cooldown is reported here; the day-based wait comes only from loadDelay.
     */
    override fun getRemainingCooldown(): Long {
        return 0L
    }

    override fun AdLoader.loadWithListener(activity: Activity?, callback: AdLoadListener) =
        o7Ads?.loadAutoNews(activity, callback)

    override fun AdLoader.showAd(activity: Activity?, callback: InventoryCallbacks.ShowCallback) =
        o7Ads?.showAutoNews(activity, callback)

    override fun Session.trackSession() {
        session.setScene(Session.Scene.LanviTec)
    }

    /**
     * The stored time is what loadDelay reads back to compute the next-day target.
     */
    override fun recordDismissTime(currentTimeMillis: Long) {
        repository.saveDismissTime(currentTimeMillis)
    }

    companion object {

        /**
         * 24 × 60 × 60,000 = 86,400,000 ms.
         */
        private const val DAY_IN_MILLIS = 24 * 60 * 60000L
    }
}
