/*
 * Each factory captures the context and returns a function, so the work runs only when the caller
 * invokes it, and again on every invocation.
 */
package ads.nativemedia

import android.content.Context
import android.location.Location
import android.view.View
import consent.ConsentUtils
import ads.privacy.ContextHelper
import views.LoadingView
import views.MediaFrameView

/**
 * Context-bound factories used by the native media ad.
 */
object NativeMediaDefaults {

    fun consentCheck(context: Context): () -> Any? = {
        ConsentUtils.canCollectPersonalInfo(ContextHelper.of(context))
    }

    fun contextHelper(context: Context): () -> Any? = { ContextHelper.of(context) }

    fun locationProvider(context: Context): () -> Location? = {
        NativeLocationProvider.getLocation(context)
    }

    /**
     * Every invocation builds a fresh MediaFrameView with its own click listener.
     */
    fun mediaView(context: Context): () -> View = {
        val view: View = MediaFrameView(context)
        view.setOnClickListener(com.smaato.sdk.core.ui.a_2(1))
        view
    }

    fun loadingView(context: Context): () -> View = { LoadingView(context) }
}
