/*
 * Resolves the ad controller for an activity through a shared module resolver and the ModuleHost
 * it returns; either cast throws if the resolved object has another type.
 */
package ads.core

import androidx.fragment.app.FragmentActivity
import app.bootstrap.ModuleResolver
import launch.LaunchRequest
import modules.ModuleHost

abstract class AdControllers {
    companion object {
        @JvmField
        val provider = ModuleResolver()

        @JvmStatic
        fun getAdController(activity: FragmentActivity): AdController {
            val module = provider.resolve(activity, LaunchRequest(activity, 2)) as ModuleHost
            return module.adControllerProvider.get() as AdController
        }
    }
}
