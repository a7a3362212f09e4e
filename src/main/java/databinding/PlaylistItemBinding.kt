package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of a playlist row. */
class PlaylistItemBinding(val root: ConstraintLayout, val thumbnail: ImageView, val title: TextView)
