package com.ixtenix.felis.loadingscreen

import android.content.Context
import androidx.fragment.app.FragmentActivity
import core.Screen

/**
 * setProgressText receives -1 for progress and total when a caller omits them. show takes integer
 * counts, while setProgress takes a Float.
 */
interface LoadingScreen : Screen<Context> {

    /**
     * Shows the loading screen.
     */
    fun show(activity: FragmentActivity, progress: Int, total: Int)

    /**
     * Hides the loading screen.
     */
    fun hide()

    /**
     * Notifies the loading screen of a configuration change.
     */
    fun onConfigurationChanged()

    /**
     * Sets progress bar position.
     */
    fun setProgress(progress: Float)

    /**
     * Sets progress text.
     */
    fun setProgressText(progressText: String, progress: Int = -1, total: Int = -1)
}
