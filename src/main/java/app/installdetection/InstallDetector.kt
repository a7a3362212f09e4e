package app.installdetection

/** Follows the promoted apps whose store page the app opened, by package name. */
interface InstallDetector {
    fun track(packageName: String)
}
