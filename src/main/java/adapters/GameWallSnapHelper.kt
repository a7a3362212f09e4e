package adapters

import androidx.recyclerview.widget.LinearSnapHelper

/** Snaps the horizontal game wall list to its nearest tile. */
class GameWallSnapHelper : LinearSnapHelper()
