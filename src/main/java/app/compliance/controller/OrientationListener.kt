package app.compliance.controller

/** Told when the compliance screen turns ("portrait" or "landscape"). */
interface OrientationListener {
    fun onOrientationChanged(orientation: String)
}
