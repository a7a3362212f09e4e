/*
 * Runnable that gives the AdView2 listener one event chosen by kind: 0 expired, 1 appeared, 2
 * loaded, 3 shown, 4 disappeared, any other value finished.
 */
package adview

class AdListenerNotifier(
    private val adView: AdView2,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> adView.listener?.onAdExpired(adView)
            1 -> adView.listener?.onAdAppeared(adView)
            2 -> adView.listener?.onAdLoaded(adView)
            3 -> adView.listener?.onAdShown(adView)
            4 -> adView.listener?.onAdDisappeared(adView)
            else -> adView.listener?.onAdFinished(adView)
        }
    }
}
