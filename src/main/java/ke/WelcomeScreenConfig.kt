/*
 * Holds the welcome screen's icon entries, and the list is empty when none are given.
 */
package ke

internal data class WelcomeScreenConfig(val welcomeScreenIcons: List<WelcomeScreenIcon> = emptyList())
