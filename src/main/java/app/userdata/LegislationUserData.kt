/*
 * Holds an optional birth year and gender. lazyKey joins them once, so 1990 with no gender gives
 * 1990_null.
 */
package app.userdata


data class LegislationUserData(
    val yearOfBirth: Int?,
    val gender: VerificationProvider?,
) {
    val lazyKey: String by lazy {
        yearOfBirth.toString() + "_" + gender.toString()
    }
}
