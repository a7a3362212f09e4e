// Stand-in for JW Player's player events (the JW Player SDK is not served by any registry): what
// the player reports while it plays.
package com.jwplayer.pub.api.events

import com.jwplayer.pub.api.media.playlists.PlaylistItem

enum class EventType { PLAY, TIME, PAUSE, COMPLETE }

/** One report of the player: the item at [index] of its playlist, at [position] of [duration] seconds. */
class Event(val type: EventType, val item: PlaylistItem, val index: Int, val position: Double, val duration: Double)

fun interface EventListener {
    fun onEvent(event: Event)
}
