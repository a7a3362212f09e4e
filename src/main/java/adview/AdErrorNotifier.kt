/*
 * Runnable that reports a failure to the AdView2 listener: kind 0 means a show failure, any other
 * kind a load failure.
 */
package adview

import failures.AdFailure

class AdErrorNotifier(
    private val adView: AdView2,
    private val error: AdFailure,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> adView.listener?.onAdFailToShow(adView, error)
            else -> adView.listener?.onAdFailToLoad(adView, error)
        }
    }
}
