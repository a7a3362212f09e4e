package util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Moves the list's first tile below the header's shadow, [offset] pixels high. */
class ShadowItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.top = offset
    }
}
