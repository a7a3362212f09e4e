package app.ad

/** What measurement reports of a video creative: its length in ms and its volume (0 to 1). */
data class CreativeMetadata(val duration: Long, val volume: Float)
