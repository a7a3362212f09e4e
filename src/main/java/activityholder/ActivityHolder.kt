package activityholder

/** Told when the activity that it holds goes to the background and comes back. */
interface ActivityHolder {
    fun onPause()

    fun onResume()
}
