package ads.iba

import ads3.AppServices
import app.events.ConsentManager

/** What an AdMob request's consent settings are taken from: the user's jurisdiction and consent. */
class AdMobIbaConfigurator(appServices: AppServices) {
    val iba: ConsentManager = appServices.consentManager
}
