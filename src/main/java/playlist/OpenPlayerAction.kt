package playlist

import androidx.core.os.bundleOf
import app.navigation.api.Destination

/** The gallery's player screen on the video [id] (app.player2.PlayerFragmentArgs). */
class OpenPlayerAction(id: String) : Destination("Player", bundleOf("id" to id))
