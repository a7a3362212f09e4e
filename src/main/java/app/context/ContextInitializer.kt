package app.context

import android.content.Context
import sdk.AdSdk
import startup.SdkComponent

class ContextInitializer : SdkComponent<Context> {
    lateinit var sdk: AdSdk

    /**
     * Each call replaces sdk; reading sdk before the first load throws
     * UninitializedPropertyAccessException.
     */
    override fun load(arg: Context) {
        sdk = AdSdk(arg, false)
    }
}
