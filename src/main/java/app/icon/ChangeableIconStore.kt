package app.icon

import app.iconstore.IconStore
import android.content.Context

class ChangeableIconStore : IconStore<Unit> {

    override fun setSpecialEventEnabled(context: Context, enabled: Boolean) {
        // Mode 0 is MODE_PRIVATE. apply() writes in the background and reports no failure.
        context.getSharedPreferences("FelisChangeableIcon", 0)
            .edit()
            .putBoolean("special_event_enabled", enabled)
            .apply()
    }

    override fun load(arg: Unit) {}
}
