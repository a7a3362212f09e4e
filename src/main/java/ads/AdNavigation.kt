package ads

/**
 * Told of each move between the gallery's screens, before it happens: the gallery's interstitials
 * show on the moves that their config names (ads/InterstitialController.onTransition).
 */
fun interface AdNavigation {
    fun onNavigate(from: AdPlacement, to: AdPlacement)
}
