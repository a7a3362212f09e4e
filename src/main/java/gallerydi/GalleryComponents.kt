package gallerydi

/** The gallery's shared parts. */
object GalleryComponents {
    @JvmStatic
    fun analytics(): Any = di.TrackerLocator.tracker()
}
