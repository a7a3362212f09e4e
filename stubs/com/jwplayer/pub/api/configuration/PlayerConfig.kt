// Stand-in for JW Player's PlayerConfig (the JW Player SDK is not served by any registry): what the
// player plays, and whether it starts by itself; it goes into a screen's arguments whole.
package com.jwplayer.pub.api.configuration

import com.jwplayer.pub.api.media.playlists.PlaylistItem

class PlayerConfig private constructor(val playlist: List<PlaylistItem>, val autostart: Boolean) : java.io.Serializable {
    class Builder {
        private var playlist: List<PlaylistItem> = emptyList()
        private var autostart = false

        fun playlist(playlist: List<PlaylistItem>) = apply { this.playlist = playlist }
        fun autostart(autostart: Boolean) = apply { this.autostart = autostart }
        fun build() = PlayerConfig(playlist, autostart)
    }
}
