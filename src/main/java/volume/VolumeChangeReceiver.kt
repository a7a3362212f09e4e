/*
 * Turns volume-changed broadcasts into music stream volume readings and sends them into the
 * producer channel of a flow.
 */
package volume

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VolumeChangeReceiver(private val dependencies: VolumeDependencies, private val downstream: ProducerScope<Long>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        dependencies.scope.get().launch {
            if (intent?.action == "android.media.VOLUME_CHANGED_ACTION") {
                // Runs the volume read on the dispatcher from dependencies, inside a coroutine
                // launched in the provided scope.
                val currentVolume = withContext(dependencies.dispatcher) { dependencies.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toLong() }
                // trySend does not suspend, and if the channel has already closed the reading is
                // dropped.
                downstream.trySend(currentVolume)
            }
        }
    }
}
