package app.selsanix

import promoimpl.PromoProviderImpl

/**
 * The presenter's promo and news-unit callbacks: [kind] 0 the promo button refreshed, 1 and 2
 * the auto news unit loaded or failed, 3 and 4 the manual news unit loaded or failed. A failed
 * unit leaves the news to the app's own (legacy) news.
 */
class PromoCallback(private val presenter: SelsaNixPresenter, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val button = (presenter.promoProvider as PromoProviderImpl?)?.currentPromo()?.creative?.promoButton
                presenter.updateLegacyManualNewsButtonHandling(button != null)
                presenter.updateManualNewsButton(button?.imageUrl)
            }
            1 -> presenter.engineMessenger.sendMessage("SelsaNixPlugin", "SetNewsReady", "true")
            3 -> presenter.engineMessenger.sendMessage("SelsaNixPlugin", "SetManualNewsReady", "true")
            else -> if (presenter.initialized.compareAndSet(false, true)) {
                presenter.legacyManager.initNews()
            }
        }
    }
}
