package app.refresh

/** Something that the refresh jobs refresh. */
interface RefreshHost {
    fun refresh()
}
