package gallery

/** The gallery's navigation, with the completion that waits for the next screen. */
class GalleryNavigator {
    var pendingCompletion: Any? = null
}
