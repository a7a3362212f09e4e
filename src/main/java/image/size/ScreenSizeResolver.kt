/*
 * Resolves to a square whose side is the display's larger pixel dimension, reading the current
 * display metrics on every call. Two resolvers are equal when they share a context.
 */
package image.size

import android.content.Context

/**
 * A [SizeResolver] that uses the screen size.
 */
public class ScreenSizeResolver(private val context: Context) : SizeResolver {

    override suspend fun size(): Size {
        val displayMetrics = context.resources.displayMetrics
        // Example: a 1080x2400 display gives 2400x2400.
        val maxSize = maxOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val maxDimension = Dimension.Pixels(maxSize)
        return Size(maxDimension, maxDimension)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ScreenSizeResolver && context == other.context
    }

    override fun hashCode(): Int = context.hashCode()
}
