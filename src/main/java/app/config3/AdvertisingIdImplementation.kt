package app.config3

/** How the compliance SDK gets the advertising id; ComplianceConfig's default is [AUTO]. */
enum class AdvertisingIdImplementation {
    AUTO,
}
