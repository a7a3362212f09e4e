package privacy

import ads.bidding.Initialized
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

/** Hands the started AppLovin SDK's result to the adapter's result callback. */
class SdkInitListener(private val result: (Any?) -> Any?) : AppLovinSdk.SdkInitializationListener {
    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        result(Initialized)
    }
}
