package reward

import android.content.Context
import com.ixtenix.felis.core.config.domain.GameWallConfig
import com.ixtenix.felis.gamewall.GameWall

/**
 * The game wall's reward tile: it is offered while the wall's callback has a reward (a loaded
 * native ad), and each config that arrives tells the callback whether one is available.
 */
class RewardHandler(private val context: Context) {
    var callback: GameWall.GameWallCallback? = null

    val isRewardFeatureEnabled: Boolean
        get() = callback?.isRewardAvailable() == true

    fun init(config: GameWallConfig) {
        callback?.onRewardAvailable(config.enabled && isRewardFeatureEnabled)
    }
}
