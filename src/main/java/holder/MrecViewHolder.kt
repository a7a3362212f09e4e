package holder

import androidx.recyclerview.widget.RecyclerView
import databinding.MrecItemBinding

/** The row that holds an MREC. */
class MrecViewHolder(val binding: MrecItemBinding) : RecyclerView.ViewHolder(binding.root)
