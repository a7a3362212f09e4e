package app.usersupport2

import android.content.Context

/** Gives the context that the preferences providers open their files with. */
interface ContextProvider2 {
    fun get(): Context
}
