package ysosupport

import com.ysocorp.ysonetwork.YsoNetwork
import kotlinx.coroutines.CoroutineScope

/** The header-bidding step of the Yso adapters: the SDK's bid signal that goes into the auction. */
class PrepareBlock(private val kind: Int) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = YsoNetwork.getSignal()
}
