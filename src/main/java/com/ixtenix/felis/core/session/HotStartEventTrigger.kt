/*
 * Reports a hot start to analytics when the observed lifecycle starts again after a stop. onStop
 * stamps the stop time and raises a flag; the next onStart clears the flag and sends the time
 * spent started before that stop and the time spent stopped, both measured on the elapsed-realtime
 * clock.
 */
package com.ixtenix.felis.core.session

import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit
import lb.Analytics
import ld.HotStartEvent
import org.slf4j.MarkerFactory
import sa.LoggerFactory2

class HotStartEventTrigger(
    private val analytics: Analytics,
) : DefaultLifecycleObserver {

    private var stopped: Boolean = false
    private var lastStartTime: Long = -1L
    private var stopTime: Long = -1L

    override fun onStart(owner: LifecycleOwner) {
        // Logger and marker lookup only; no message is written
        LoggerFactory2.getLogger()
        MarkerFactory.getMarker("Session")
        val lastStartTime = this.lastStartTime
        val currentTime = SystemClock.elapsedRealtime()
        this.lastStartTime = currentTime
        // The first start has no earlier stop, so it only records its own time.
        if (!stopped) return

        stopped = false
        val stopTime = this.stopTime
        val backgroundDuration = TimeUnit.MILLISECONDS.toSeconds(currentTime - stopTime)
        LoggerFactory2.getLogger()
        MarkerFactory.getMarker("Session")
        // E.g. start at 1000, stop at 61000 and start at 121000 send 60000 ms started and 60 s
        // stopped.
        analytics.send(HotStartEvent(stopTime - lastStartTime, backgroundDuration))
    }

    override fun onStop(owner: LifecycleOwner) {
        LoggerFactory2.getLogger()
        MarkerFactory.getMarker("Session")
        stopTime = SystemClock.elapsedRealtime()
        stopped = true
    }
}
