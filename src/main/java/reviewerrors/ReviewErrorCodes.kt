package reviewerrors

/** Messages of the review errors, and their anchors in the Play review documentation. */
object ReviewErrorCodes {
    val messages: Map<Int, String> = mapOf(
        -1 to "The Play Store app is either not installed or not the official version.",
        -100 to "Retry with an exponential backoff. Consider filing a bug if fails consistently.",
    )
    val anchors: Map<Int, String> = mapOf(
        -1 to "PLAY_STORE_NOT_FOUND",
        -100 to "INTERNAL_ERROR",
    )
}
