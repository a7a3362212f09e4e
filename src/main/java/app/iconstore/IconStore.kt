package app.iconstore

import app.icon.api.ChangeableIcon

/** A changeable icon that is loaded with its argument before use. */
interface IconStore<T> : ChangeableIcon {
    fun load(arg: T)
}
