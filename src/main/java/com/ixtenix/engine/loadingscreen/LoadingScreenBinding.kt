/*
 * Contract for a loading screen over a FragmentActivity. show starts it with a LoadingCallback and
 * hide removes it. The setters update the progress value and the progress text with its fill and
 * outline colors.
 */
package com.ixtenix.engine.loadingscreen

import androidx.fragment.app.FragmentActivity
import loading.LoadingCallback

interface LoadingScreenBinding {

    fun show(context: FragmentActivity, callback: LoadingCallback)

    fun isShowing(): Boolean

    fun hide()

    fun setProgress(progress: Float)

    fun onConfigurationChanged()

    fun showPostLoadingDialog()
    fun setProgressText(text: String, hexColor: Int, hexColorOutline: Int)
}
