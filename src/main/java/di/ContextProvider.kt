package di

import android.content.Context

/** Gives the application's context to what the DI graph makes. */
interface ContextProvider {
    fun get(): Context
}
