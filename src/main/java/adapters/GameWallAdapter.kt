package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import com.ixtenix.felis.core.config.domain.GameWallConfig
import com.ixtenix.felis.gamewall.GameWall
import com.ixtenix.felis.gamewall.R
import com.ixtenix.felis.gamewall.data.GameWallData
import reward.RewardHandler

/**
 * The game wall's tiles, one per minigame of [data] (the reward and video gallery tiles among
 * them); a tapped tile opens its minigame through the callback.
 */
class GameWallAdapter(
    private val activity: FragmentActivity,
    private val config: GameWallConfig?,
    private val data: GameWallData,
    private val callback: GameWall.GameWallCallback?,
    private val rewardHandler: RewardHandler,
) : RecyclerView.Adapter<GameWallAdapter.TileHolder>() {

    /** A video tile's player; the engine's minigames bring no video, so no tile makes one. */
    class MiniGameItemAdapter(val simpleExoPlayer: ExoPlayer?)

    var miniGameItemAdapter: MiniGameItemAdapter? = null
    var videoPlayer: ExoPlayer? = null

    class TileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.textview_minigame_name)
    }

    override fun getItemCount() = data.miniGames.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TileHolder(LayoutInflater.from(activity).inflate(R.layout.gw_holder_minigame, parent, false))

    override fun onBindViewHolder(holder: TileHolder, position: Int) {
        val game = data.miniGames[position]
        holder.name.text = game.name
        holder.itemView.setOnClickListener { callback?.openMinigame(game.id) }
    }
}
