package ads.errors

/**
 * A show failure as an adapter reports it: the reason (1 not ready, 2 expired, 3 failed, 4 other,
 * as androidx.fragment.app.f0_2.v reads it) and the network's message.
 */
data class AdEvent(val reason: Int, val message: String)
