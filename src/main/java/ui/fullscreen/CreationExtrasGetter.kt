/*
 * Function object of arity 0 that returns the activity's defaultViewModelCreationExtras.
 */
package ui.fullscreen

import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import kotlin.jvm.internal.Lambda

internal class CreationExtrasGetter(private val activity: FullscreenRendererActivity) :
    Lambda<Any>(0),
    () -> Any {
    /**
     * Read on each call rather than captured at construction, so it reflects the activity at that
     * moment.
     */
    override fun invoke(): Any = activity.defaultViewModelCreationExtras
}
