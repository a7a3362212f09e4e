package app.userdata

import io.bidmachine.x0_2

data class LegislationUserData(
    val yearOfBirth: Int?,
    val gender: VerificationProvider?,
) {
    /**
     * Null fields appear as the text "null", so both null gives "null_null".
     */
    val lazyKey: String by x0_2.D {
        yearOfBirth.toString() + "_" + gender.toString()
    }
}
