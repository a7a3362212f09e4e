package runtime

import java.util.Collections

/** Counts the cross-promo clicks by the promoted app's id. */
class LanviTecTracker {
    val clicks: MutableList<String> = Collections.synchronizedList(ArrayList())

    fun trackClick(id: String) {
        clicks.add(id)
    }
}
