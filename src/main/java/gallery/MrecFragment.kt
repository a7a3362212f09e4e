package gallery

/** A gallery screen that shows an MREC. */
typealias MrecFragment = androidx.fragment.app.Fragment
