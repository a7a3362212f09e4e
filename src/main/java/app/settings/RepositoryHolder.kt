/*
 * Adapts an RtbRepository to RtbClient by forwarding each request call to it unchanged.
 */
package app.settings

import com.ixtenix.felis.core.rtb.util.LanviTecAdUnit
import rtb.RtbRepository

class RepositoryHolder(repository: RtbRepository) : RtbClient {
    private val repository: RtbRepository = repository

    override suspend fun request(adUnit: LanviTecAdUnit) = repository.request(adUnit)
}
