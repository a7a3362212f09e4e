/*
 * Supplies the list of SDK components, each already loaded with the app Context taken from the
 * holder.
 */
package services

import android.content.Context
import di.Provider
import di.ValueHolder
import app.crashreport.BugsnagInitializer
import sdk.SdkComponent
import java.util.Arrays
import java.util.ServiceConfigurationError

class ContextServiceProvider(private val contextProvider: ValueHolder) : Provider<List<SdkComponent>> {
    override fun get(): List<SdkComponent> {
        // The cast throws if the holder's value is not a Context.
        val context = contextProvider.value as Context
        // The known components are created directly instead of being looked up through a ServiceLoader
        val iterator: Iterator<SdkComponent> = try {
            Arrays.asList<SdkComponent>(BugsnagInitializer()).iterator()
        } catch (e: Throwable) {
            // Any failure while creating the components comes out as a ServiceConfigurationError.
            throw ServiceConfigurationError(e.message, e)
        }
        val list = ArrayList<SdkComponent>()
        while (iterator.hasNext()) {
            val component = iterator.next()
            // If a component's load throws, get ends and no list is returned.
            component.load(context)
            list.add(component)
        }
        return list
    }
}
