package gallerydi

/** The gallery's component that its screens get (di.TrackerProvider). */
typealias GalleryComponent = di.TrackerProvider
