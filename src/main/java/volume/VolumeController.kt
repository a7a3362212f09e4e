/*
 * Tracks the music stream volume and reports it to the session tracker. When a session starts, the
 * current volume is read and reported at once. While the app lifecycle is at least STARTED, a
 * broadcast receiver feeds debounced volume readings into lastVolume. Each time the lifecycle
 * returns to STARTED, the stored value is compared with a fresh reading, and the new value is
 * reported only if it differs.
 */
package volume

import android.content.IntentFilter
import android.media.AudioManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import lifecycle.provider.ApplicationState
import lifecycle.provider.DefaultApplicationState
import Ll.PreferencesProvider
import Te.SessionListener
import Te.SessionTracker
import Vd.AnalyticsHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VolumeController(private val session: SessionTracker, private val analytics: AnalyticsHandler, private val applicationState: ApplicationState, private val volumeChangeListener: PreferencesProvider<VolumeDependencies>, private val scope: PreferencesProvider<CoroutineScope>) : SessionListener, DefaultLifecycleObserver {
    /**
     * Null until the first debounced broadcast or triggerEvent call, so the first STARTED pass
     * skips the comparison.
     */
    private var lastVolume: Long? = null

    /** Each collected volume broadcast is the last volume known. */
    fun triggerEvent(volume: Long) {
        lastVolume = volume
    }

    override fun onSessionStarted() {
        scope.get().launch {
            val dependencies = volumeChangeListener.get()
            val currentVolume = withContext(dependencies.dispatcher) { dependencies.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toLong() }
            scope.get().launch { session.volumeChangeEvent(currentVolume) }
        }
    }

    /**
     * applicationState must be a DefaultApplicationState, or the cast throws; repeatOnLifecycle
     * reruns the block on each entry to STARTED and cancels it on leaving.
     */
    suspend fun lifecycleStart() = (applicationState as DefaultApplicationState).lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        val dependencies = volumeChangeListener.get()

        lastVolume
            ?.let { previousVolume ->
                val currentVolume = withContext(dependencies.dispatcher) { dependencies.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toLong() }
                // Example: a stored 7 and a reading of 9 reports 9, while a stored 7 and a reading
                // of 7 reports nothing.
                if (previousVolume != currentVolume) scope.get().launch { session.volumeChangeEvent(currentVolume) }
            }

        // Cancelling the block closes this flow, so awaitClose unregisters the receiver; debounce
        // keeps a value only after 500 ms pass with no newer one, so 3, 4 and 5 arriving 100 ms
        // apart store just 5.
        callbackFlow<Long> {
            val quidAdRequest = VolumeChangeReceiver(dependencies, this)
            dependencies.context.registerReceiver(quidAdRequest, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
            awaitClose { dependencies.context.unregisterReceiver(quidAdRequest) }
        }
            .debounce(500L)
            .collect { lastVolume = it }
    }
}
