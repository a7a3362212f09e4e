package image.size

/**
 * A [SizeResolver] that always returns a fixed size.
 */
public class FixedSizeResolver(private val size: Size) : SizeResolver {

    override suspend fun size() = size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality follows the wrapped size, matching hashCode below.
        return other is FixedSizeResolver && size == other.size
    }

    override fun hashCode(): Int = size.hashCode()
}
