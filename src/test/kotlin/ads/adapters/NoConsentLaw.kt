package ads.adapters

import app.events.ConsentManager
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction

/** A user under no privacy law who passed the age gate, for the adapter tests. */
object NoConsentLaw : ConsentManager {
    override fun jurisdiction() = Jurisdiction.NONE

    override fun consentStatus() = ConsentStatus.PASSED
}
