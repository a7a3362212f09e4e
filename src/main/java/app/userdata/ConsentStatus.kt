package app.userdata

/** Whether the user passed the consent or age check that a legislation asks for. */
enum class ConsentStatus {
    PASSED,
    FAILED,
}
