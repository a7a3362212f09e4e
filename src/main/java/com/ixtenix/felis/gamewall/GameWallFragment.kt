/*
 * Hosts the game wall in a fragment, reusing the manager's holder FrameLayout as its view when
 * there is one. After the view is created, the fragment registers for back presses and launches
 * ShowGameWallJob. A back press hides the wall and notifies its callback, and a configuration
 * change rebuilds the main view inside the holder. Each step reads the shared GameWallImpl.manager
 * and does nothing when it is null.
 */
package com.ixtenix.felis.gamewall

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.navigation.api.BackPressedListener
import id.ShowGameWallJob
import kotlinx.coroutines.launch
import navigationutils.findNavigation
import ui.ActivityUtils

public class GameWallFragment : Fragment(R.layout.gw_main_view), BackPressedListener {

    /**
     * Inflates gw_main_view instead when there is no manager or its holder is not a FrameLayout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = GameWallImpl.manager?.holder as? FrameLayout
        ?: inflater.inflate(R.layout.gw_main_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(findNavigation()) {
            addOnBackPressedListener(viewLifecycleOwner, this@GameWallFragment)
        }

        GameWallImpl.manager?.let { impl ->
            viewLifecycleOwner.lifecycleScope.launch(block = ShowGameWallJob(impl))
        }
    }

    override fun onBackPressed(): Boolean {
        val gwImpl = GameWallImpl.manager

        // The wall is hidden only when its root layout exists and it is not already dismissed.
        if (gwImpl != null && gwImpl.rootLayout != null && !gwImpl.isDismissed) {
            gwImpl.callback?.let {
                it.onDismiss()
                it.onHidden()
            }
            ActivityUtils.refresh(gwImpl.activity, true)
            gwImpl.hide(false)
        }

        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        GameWallImpl.manager?.let { impl ->
            impl.holder?.let { frameLayout ->
                frameLayout.removeAllViews()
                val view = impl.createMainView()
                impl.rootLayout = view
                frameLayout.addView(view)
            }
        }
    }
}
