/*
 * Function object of arity 0 that returns the activity's defaultViewModelProviderFactory.
 */
package ui.fullscreen

import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import kotlin.jvm.internal.Lambda

internal class DefaultViewModelFactoryGetter(private val activity: FullscreenRendererActivity) :
    Lambda<Any>(0),
    () -> Any {
    /**
     * Read on every invocation, never cached.
     */
    override fun invoke(): Any = activity.defaultViewModelProviderFactory
}
