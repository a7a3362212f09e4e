package mediation

import com.google.android.gms.ads.mediation.MediationNativeAdCallback

/** A native ad that an AdMob custom-event adapter holds, with the callback it reports video events to. */
class NativeAdHolder {
    @JvmField
    var callback: MediationNativeAdCallback? = null
}
