// Stand-in for JW Player's JWPlayer (the JW Player SDK is not served by any registry): it plays
// nothing, but goes through its playlist as a player does, reporting its events: PLAY, then TIME
// once a second of (main-thread) clock until the item's duration, then COMPLETE, and the next item.
package com.jwplayer.pub.api

import android.os.Handler
import android.os.Looper
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.events.Event
import com.jwplayer.pub.api.events.EventListener
import com.jwplayer.pub.api.events.EventType

class JWPlayer internal constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = HashMap<EventType, MutableList<EventListener>>()
    private var config: PlayerConfig? = null
    private var index = 0
    private var position = 0

    var isPlaying = false
        private set

    fun addListener(type: EventType, listener: EventListener) {
        listeners.getOrPut(type) { ArrayList() }.add(listener)
    }

    /**
     * Removes [listener] from the events it listens to. The SDK names the events by their numbers
     * ([types]); the stand-in's few events have none, so the listener leaves all of them.
     */
    fun d(listener: EventListener, vararg types: Int) {
        listeners.values.forEach { it.remove(listener) }
    }

    /** The view model of a group of the player's own controls; the stand-in shows no controls. */
    fun getViewModelForUiGroup(group: UiGroup): Any? = null

    fun setup(config: PlayerConfig) {
        stop()
        this.config = config
        index = 0
        if (config.autostart) play()
    }

    fun play() {
        val item = config?.playlist?.getOrNull(index) ?: return
        if (isPlaying) return
        isPlaying = true
        report(EventType.PLAY)
        handler.postDelayed(::tick, 1000)
    }

    fun pause() {
        if (!isPlaying) return
        isPlaying = false
        handler.removeCallbacksAndMessages(null)
        report(EventType.PAUSE)
    }

    fun stop() {
        isPlaying = false
        handler.removeCallbacksAndMessages(null)
        position = 0
    }

    private fun tick() {
        val item = config?.playlist?.getOrNull(index) ?: return
        position++
        report(EventType.TIME)
        if (position < item.duration) {
            handler.postDelayed(::tick, 1000)
            return
        }
        isPlaying = false
        report(EventType.COMPLETE)
        position = 0
        index++
        play()
    }

    private fun report(type: EventType) {
        val item = config?.playlist?.getOrNull(index) ?: return
        val event = Event(type, item, index, position.toDouble(), item.duration.toDouble())
        listeners[type]?.toList()?.forEach { it.onEvent(event) }
    }
}
