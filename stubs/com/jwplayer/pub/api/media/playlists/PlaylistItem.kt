// Stand-in for JW Player's PlaylistItem (the JW Player SDK is not served by any registry): one
// video of the player's playlist.
package com.jwplayer.pub.api.media.playlists

class PlaylistItem private constructor(
    val mediaId: String?,
    val title: String?,
    val file: String?,
    val image: String?,
    /** Seconds. */
    val duration: Int,
) : java.io.Serializable {
    class Builder {
        private var mediaId: String? = null
        private var title: String? = null
        private var file: String? = null
        private var image: String? = null
        private var duration = 0

        fun mediaId(mediaId: String?) = apply { this.mediaId = mediaId }
        fun title(title: String?) = apply { this.title = title }
        fun file(file: String?) = apply { this.file = file }
        fun image(image: String?) = apply { this.image = image }
        fun duration(duration: Int) = apply { this.duration = duration }
        fun build() = PlaylistItem(mediaId, title, file, image, duration)
    }
}
