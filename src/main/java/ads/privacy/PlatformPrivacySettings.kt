/*
 * Holds optional platform consent values for TCF v1 and v2, CCPA and GPP, each defaulting to null.
 */
package ads.privacy

data class PlatformPrivacySettings(
    val tcfV1: String? = null,
    val tcfV1Subject: Boolean? = null,
    val tcfV2: String? = null,
    val tcfV2Subject: Boolean? = null,
    val ccpa: String? = null,
    val gppString: String? = null,
    val gppIds: List<Int>? = null
) {

    val deferredState = lazy(io.bidmachine.DeferredAction(this, 10))

    /**
     * Prints only the seven constructor values, so deferredState never appears in the text.
     */
    override fun toString(): String =
        "PlatformPrivacySettings(tcfV1=$tcfV1, tcfV1Subject=$tcfV1Subject, " +
        "tcfV2=$tcfV2, tcfV2Subject=$tcfV2Subject, " +
        "ccpa=$ccpa, gppString=$gppString, gppIds=$gppIds)"
}
