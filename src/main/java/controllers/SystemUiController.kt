/*
 * Hides the window's system bars on PLAY and shows them again on PAUSE or COMPLETE. The controller
 * registers itself on the player when it is built.
 */
package controllers

import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.events.Event
import com.jwplayer.pub.api.events.EventListener
import com.jwplayer.pub.api.events.EventType

/** Hides the system bars of [window] while [player] plays, and shows them when it pauses or ends. */
internal class SystemUiController(val player: JWPlayer, private val window: Window) : EventListener {
    init {
        // Only these three event types reach onEvent, so the else branch covers PAUSE and
        // COMPLETE.
        player.addListener(EventType.PLAY, this)
        player.addListener(EventType.PAUSE, this)
        player.addListener(EventType.COMPLETE, this)
    }

    override fun onEvent(event: Event) {
        // Fetches the insets controller again for each event instead of keeping one.
        val insets = WindowCompat.getInsetsController(window, window.decorView)
        if (event.type == EventType.PLAY) {
            insets.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            insets.show(WindowInsetsCompat.Type.systemBars())
        }
    }
}
