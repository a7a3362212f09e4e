/*
 * Holds an activity and a config, plus one flag that starts false and is shared by every instance.
 */
package ads.hub

import androidx.fragment.app.FragmentActivity
import app.installed.AdConfig2
import java.util.concurrent.atomic.AtomicBoolean

internal class InitialRequestGuard(
    val activity: FragmentActivity,
    val config: AdConfig2,
) {
    private companion object {
        val initialRequestStarted = AtomicBoolean(false)
    }
}
