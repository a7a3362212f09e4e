package ke

/** Config class that contains changeable icons configuration. */
internal data class ChangeableIcons(
    /** Whether the feature is enabled. */
    val enabled: Boolean,
    /** Name of the icon to use. */
    val iconName: String? = null,
    val initialSilenceTimeDays: Int?,
)
