package app.settings

import rtb.RtbRepository

/**
 * Stores the given repository for this RtbClient implementation.
 */
class RepositoryHolder(repository: RtbRepository) : RtbClient {
    private val repository: RtbRepository = repository
}
