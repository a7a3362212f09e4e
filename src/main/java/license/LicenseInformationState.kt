package license

/** What is known of the app's licence; one instance per process. */
class LicenseInformationState private constructor() {
    companion object {
        val instance = LicenseInformationState()
    }
}
