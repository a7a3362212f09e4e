package app.icon.api

import android.content.Context

/** The app's changeable launcher icon: whether the special-event icon is on. */
interface ChangeableIcon {
    fun setSpecialEventEnabled(context: Context, enabled: Boolean)
}
