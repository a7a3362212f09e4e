// Stand-in for an R8-merged internal of Compose Material (its light colour set) that
// DefaultProvider gives as a default value; nothing is called on it.
package N

fun lightColors(): Any = Any()
