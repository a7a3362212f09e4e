package ads.adapter2

import android.content.Context
import com.ixtenix.inventory.navidad.core.adapters.Debuggable

/** Holds the default body of [Debuggable.setTestMode]: an adapter that has no test mode of its own does nothing. */
object AdUnitSwitchMap {
    @JvmStatic
    fun setTestMode(debuggable: Debuggable, context: Context) {
    }
}
