package items

/** The text row at the end of a gallery screen. */
data class FooterItem(val text: String)
