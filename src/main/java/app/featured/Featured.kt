/*
 * Holds a media id paired with its image URL.
 */
package app.featured

data class Featured(
    val mediaId: String,
    val imageUrl: String
)
