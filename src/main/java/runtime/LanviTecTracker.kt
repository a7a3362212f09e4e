package runtime

import app.installdetection.InstallDetector
import java.util.Collections

/**
 * Counts the cross-promo clicks by the promoted app's id: the game activity's and those that open
 * a promoted app's store page (the installs that the cross promotion follows).
 */
class LanviTecTracker : InstallDetector {
    val clicks: MutableList<String> = Collections.synchronizedList(ArrayList())

    fun trackClick(id: String) {
        clicks.add(id)
    }

    override fun track(packageName: String) = trackClick(packageName)
}
