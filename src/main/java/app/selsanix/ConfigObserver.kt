package app.selsanix

import org.json.JSONObject

/** The remote config has loaded: the promo settings may go to the ads. */
class ConfigObserver(private val presenter: SelsaNixPresenter, val kind: Int) : (JSONObject?) -> Unit {
    override fun invoke(config: JSONObject?) {
        if (config != null) presenter.readyDeferred.complete(Unit)
    }
}
