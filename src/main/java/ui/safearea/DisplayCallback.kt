package ui.safearea

import android.hardware.display.DisplayManager
import kotlinx.coroutines.channels.ProducerScope

/** Sends one Unit to the producer each time a display is added, removed or changed. */
internal class DisplayCallback(private val producer: ProducerScope<Unit>) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {
        producer.trySend(Unit)
    }

    override fun onDisplayRemoved(displayId: Int) {
        producer.trySend(Unit)
    }

    override fun onDisplayChanged(displayId: Int) {
        producer.trySend(Unit)
    }
}
