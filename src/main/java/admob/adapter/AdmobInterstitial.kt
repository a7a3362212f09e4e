package admob.adapter

import android.app.Activity
import androidx.fragment.app.f0_2
import app.AppServices
import callbacks.ResultCallback
import callbacks.StatusCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import config.AdFormat
import config.AdapterConfig
import core.FormatKeys
import extras.RequestExtras
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediation.AdEventListener
import mediation.FullscreenAdAdapter
import mediation.LoadParams
import params.PayloadParams
import placements.AdapterPlacements

class AdmobInterstitial(
    private val appServices: AppServices,
    adapterParams: Map<*, *>?,
    payload: Map<*, *>,
    private val isBidMode: Boolean,
) : FullscreenAdAdapter {
    /**
     * The load callback stores the loaded ad here and show reads it. Null means no ad is ready.
     */
    var interstitialAd: InterstitialAd? = null

    private var listener: AdEventListener? = null

    /**
     * Lazy, so the params are parsed on first use during load rather than in the constructor.
     */
    private val adapterPlacements by lazy {
        AdapterPlacements(adapterParams)
    }

    private val payloadParams by lazy {
        PayloadParams(payload)
    }

    private val asyncParts by lazy {
        RequestExtras(this)
    }

    /**
     * Only the ad reference is cleared. The listener stays set.
     */
    override fun destroy() {
        this.interstitialAd = null
    }

    override suspend fun load(
        activity: Activity,
        controlGate: AdEventListener,
        adRequest: LoadParams,
    ) {
        // The listener is stored before loading so that show can report to it later.
        this.listener = controlGate

        // A placement key is used only when placements are enabled; otherwise null goes into the
        // request.
        val placement =
            if (this.adapterPlacements.enabled) {
                FormatKeys.keyFor(AdFormat.INTERSTITIAL)
            } else {
                null
            }

        val applicationContext = activity.applicationContext

        val request =
            buildAdRequest(
                applicationContext,
                this.isBidMode,
                this.asyncParts,
                this.payloadParams,
                placement,
            )

        // Only the load call moves to the main thread, because the Google Mobile Ads load must run
        // there. The request is built before the switch.
        withContext(Dispatchers.Main) {
            loadInterstitial(activity, this@AdmobInterstitial, request, controlGate)
        }
    }

    override fun initialize(
        activity: Activity,
        data: AdapterConfig,
        callback: ResultCallback,
        statusCallback: StatusCallback,
    ) {
        // This returns at once. Setup runs in the app-wide scope and reports through the
        // callbacks.
        appServices.scopeProvider.scope.launch {
            ShowInterstitialCoroutine(
                activity = activity,
                showCallback = statusCallback,
                failCallback = callback,
            ).run()
        }
    }

    override fun show(activity: Activity) {
        val ad = this.interstitialAd

        // interstitialAd stays set after showing; only destroy clears it.
        if (ad != null) {
            ad.apply {
                setImmersiveMode(
                    true,
                )

                show(
                    activity,
                )
            }

            // onShown is reported right after show() is called, not from the ad's own shown
            // callback.
            this
                .listener
                ?.onShown()
        } else {
            this
                .listener
                ?.let {
                    // Nothing is reported when load has never set a listener.
                    f0_2.v(1, "Admob interstitial not ready to show", it)
                }
        }
    }
}
