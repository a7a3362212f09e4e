/*
 * Looks up the root container RelativeLayout in the current activity; findViewById gives null when
 * that id is not in its view hierarchy.
 */
package app.providers

import android.app.Activity
import android.widget.RelativeLayout
import di.Provider

class RootLayoutProvider(
    private val activityProvider: ActivityProvider
) : Provider {
    override fun get(): Any {
        val activity: Activity = activityProvider.get() as Activity
        return activity.findViewById<RelativeLayout>(com.ixtenix.talkingben.R.id.rootContainerLayout)
    }
}
