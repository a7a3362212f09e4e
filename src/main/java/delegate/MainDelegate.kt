package delegate

import androidx.fragment.app.FragmentActivity

/** The game activity that the app's parts act for. */
class MainDelegate(val activity: FragmentActivity)
