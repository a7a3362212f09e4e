/*
 * Suspend wrapper that forwards a config-update notice to O7AdsNavidad through appConfigUpdated.
 */
package ads3

import com.ixtenix.inventory.navidad.O7AdsNavidad

object AppConfigUpdateCoroutine {

    suspend operator fun invoke(adsNavidad: O7AdsNavidad) {
        adsNavidad.appConfigUpdated()
    }
}
