/*
 * Supplies a ContextInitializer loaded with the Context taken from the holder. It builds a
 * one-element list, loads each entry, rejects more than one entry and returns the single entry.
 */
package app.services

import inject.Provider
import inject.ValueHolder
import android.content.Context
import app.context.ContextInitializer
import java.util.ServiceConfigurationError

class ContextServiceProvider(
    val contextHolder: ValueHolder
) : Provider {

    override fun get(): Any? {
        // The holder's value must be a Context, or this cast throws.
        val context: Context = contextHolder.value as Context

        // Instantiates the bundled implementation the way a service loader would
        val iterator = try {
            arrayOf(ContextInitializer()).asList().iterator()
        } catch (e: Throwable) {
            // A failure while constructing the initializer is rethrown as a
            // ServiceConfigurationError that keeps the original cause.
            throw ServiceConfigurationError(e.message, e)
        }
        val activeProviders = ArrayList<ContextInitializer>()
        while (iterator.hasNext()) {
            val provider = iterator.next()
            provider.load(context)
            activeProviders.add(provider)
        }

        if (activeProviders.isNotEmpty() && activeProviders.size > 1) {
            throw IllegalStateException("Multiple implementations available when expecting only one for: '${ContextInitializer::class.java.name}'")
        }

        // With exactly one entry this returns that initializer, and with none it returns null.
        val singleProvider = activeProviders.singleOrNull()
        return singleProvider
    }
}
