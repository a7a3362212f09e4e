/*
 * Holds a view and a padding flag. Equality and hashing use both values, so resolvers made for the
 * same view and setting compare equal.
 */
package image.size

import android.view.View

internal class ViewSizeResolverImpl(
    override val view: View,
    override val subtractPadding: Boolean,
) : ViewSizeResolver {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ViewSizeResolverImpl &&
            view == other.view &&
            subtractPadding == other.subtractPadding
    }

    /**
     * Multiplying by 31 makes the hash differ for the two padding settings of the same view.
     */
    override fun hashCode(): Int = view.hashCode() * 31 + subtractPadding.hashCode()
}
