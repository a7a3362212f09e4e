package app.compliance

import androidx.fragment.app.FragmentActivity

/** The activity that shows the anti-addiction screen when the player is blocked. */
class ComplianceHost(val antiAddiction: Any, val activity: FragmentActivity)
