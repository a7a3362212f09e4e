package gallery

/** The gallery's screens, as the screen tracker names them. */
enum class GalleryScreen {
    Playlist,
    Player,
}
