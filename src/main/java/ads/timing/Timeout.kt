package ads.timing

/** How long a network's load request may take, as a loaded state carries it. */
data class Timeout(val millis: Long)
