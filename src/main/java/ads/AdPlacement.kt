package ads

/** The gallery's screens that may show an ad; the config lists the placements by these names. */
enum class AdPlacement {
    ShowCase, Playlist, Player, Cinema
}
