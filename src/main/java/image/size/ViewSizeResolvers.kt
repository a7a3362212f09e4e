package image.size

import android.view.View

/**
 * Return a [ViewSizeResolver] using the image size from [view]. If [subtractPadding] is true, [view]'s
 * padding is subtracted from its size.
 */
public fun create(view: View, subtractPadding: Boolean = true): ViewSizeResolver {
    // Each call makes a new resolver, but equal arguments give equal resolvers.
    return ViewSizeResolverImpl(view, subtractPadding)
}
