package com.ixtenix.felis.videogallery.core.tracker

/** Closes the cinema player, given the finish data of its video as JSON. */
fun interface CloseListener {
    fun invoke(finishData: String)
}
