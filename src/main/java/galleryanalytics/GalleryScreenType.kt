package galleryanalytics

/** The kinds of gallery screen that analytics logs. */
enum class GalleryScreenType {
    Playlist,
}
