package ads.privacy

/** What a privacy group lets through: the data as is, masked, or nothing (PrivacyGroupRestrictions). */
enum class RestrictionMode {
    PASS,
    MASK,
    SUPPRESS,
}
