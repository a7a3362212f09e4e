/*
 * LiveData observer whose behavior is picked by kind, with source and target cast to different
 * types in each branch. Kind 0 receives an Ads config and, when it is non-null, launches
 * AppConfigUpdateCoroutine in the supplied scope for the supplied O7AdsNavidad. Any other kind
 * receives a Boolean and shows or hides an ActionView using the payload of an ActionHolder.
 */
package ads3

import androidx.lifecycle.Observer
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.inventory.navidad.O7AdsNavidad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FelisAdsObserver(
    private val kind: Int,
    private val source: Any?,
    private val target: Any?
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // FelisAdsConfigLiveData observer
                val ads = value as Ads?
                if (ads != null) {
                    val coroutineScope = source as CoroutineScope
                    val adsNavidad = target as O7AdsNavidad

                    coroutineScope.launch {
                        AppConfigUpdateCoroutine(adsNavidad)
                    }
                }
            }
            else -> {
                // Unlike kind 0, which skips null, a null value here fails the cast to non-null
                // Boolean and throws.
                val loading = value as Boolean
                val overlayButtonData = source as ActionHolder
                val overlayButtonFlow = target as ActionView

                if (loading) {
                    overlayButtonFlow.show(
                        overlayButtonData.payload.adsExtras,
                        overlayButtonData.payload.type
                    )
                } else {
                    overlayButtonFlow.hide()
                }
            }
        }
    }
}
