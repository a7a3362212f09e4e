package ads3

import app.events.ConsentManager

/** The app's services that the mediation hands the ad networks' adapter factories: the user's consent state. */
class AppServices(val consentManager: ConsentManager)
