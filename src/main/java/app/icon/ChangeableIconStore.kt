package app.icon

import app.iconstore.IconStore
import android.content.Context

class ChangeableIconStore : IconStore<Unit> {

    override fun setSpecialEventEnabled(context: Context, enabled: Boolean) {
        // apply() writes in the background and reports no failure.
        context.getSharedPreferences("FelisChangeableIcon", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("special_event_enabled", enabled)
            .apply()
    }

    override fun load(arg: Unit) {}
}
